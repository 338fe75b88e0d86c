/*
 * Each level maps to one android.util.Log call. log and info both write at info level, d forwards
 * to debug, and String.valueOf turns a null message into the text "null".
 */
package fubao.android.util;

import android.util.Log;

/**
 * The app's log: every message goes to android.util.Log under one tag.
 */
public final class Logger {

	public static final String TAG = "fubao";

	private Logger() {
	}

	public static void log(String message) {
		Log.i(TAG, String.valueOf(message));
	}

	public static void info(String message) {
		Log.i(TAG, String.valueOf(message));
	}

	public static void warn(String message) {
		Log.w(TAG, String.valueOf(message));
	}

	public static void debug(String message) {
		Log.d(TAG, String.valueOf(message));
	}

	public static void d(String message) {
		debug(message);
	}

	// The throwable may be null.
	public static void error(String message, Throwable throwable) {
		Log.e(TAG, String.valueOf(message), throwable);
	}
}
