/*
 * Calls exactly one of the callback's methods, synchronously on the caller's thread.
 */
package fubao.android.commons;

import com.alibaba.fastjson.JSON;

/** Parses a JSON text (fastjson) and hands the result, or the failure, to a callback. */
public class JsonLoader {

	public interface Callback<T> {
		void onLoaded(T data);

		void onFailed(Exception e);
	}

	public <T> void load(String json, Class<T> type, Callback<? super T> callback) {
		T data;
		try {
			data = JSON.parseObject(json, type);
		} catch (RuntimeException e) {
			callback.onFailed(e);
			return;
		}
		// A null parse result counts as a failure, so onLoaded never receives null.
		if (data == null) {
			callback.onFailed(new IllegalArgumentException("JSON为空"));
			return;
		}
		// onLoaded runs outside the try, so an exception it throws reaches the caller rather than
		// onFailed.
		callback.onLoaded(data);
	}
}
