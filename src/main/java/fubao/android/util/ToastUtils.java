/*
 * Keeps the last Toast in a static field and cancels it before making the next one.
 */
package fubao.android.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows toasts through one Toast, so a new message replaces the one on screen instead of queuing
 * behind it.
 */
public final class ToastUtils {

	private static Toast toast;

	private ToastUtils() {
	}

	public static void show(Context context, String message, int duration) {
		if (toast != null) {
			toast.cancel();
		}
		// The application context is passed, so the kept Toast holds no activity.
		toast = Toast.makeText(context.getApplicationContext(), message, duration);
		toast.show();
	}

	public static void showToast(Context context, String message, int duration) {
		show(context, message, duration);
	}
}
