/*
 * Holds the URL, an optional owner tag and a cancel flag. Subclasses supply onResponse, while
 * onError by default only logs the URL with the exception.
 */
package fubao.android.net;

import fubao.android.util.Logger;

/**
 * One HTTP GET for HttpManager. The answer or the failure comes back on the main thread, unless the
 * request was cancelled before.
 */
public abstract class Request {

	private final String url;
	private Object tag;
	/**
	 * Volatile, because cancel may run on one thread while the pool and main threads read the
	 * flag.
	 */
	private volatile boolean cancelled;

	public Request(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	// The owner: HttpManager.cancelAll(owner) cancels all of its requests.
	public void setTag(Object tag) {
		this.tag = tag;
	}

	public Object getTag() {
		return tag;
	}

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	// The body of a 2xx answer.
	protected abstract void onResponse(String response);

	protected void onError(Exception error) {
		Logger.error("请求失败: " + url, error);
	}
}
