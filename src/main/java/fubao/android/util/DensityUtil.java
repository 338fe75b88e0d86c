/*
 * Static device helpers that ask the Context or the system afresh on every call and cache nothing
 * between calls.
 */
package fubao.android.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

/**
 * Screen sizes, the app's version, the network and the keyboard.
 */
@SuppressWarnings("deprecation")
public final class DensityUtil {

	private DensityUtil() {
	}

	/**
	 * Rounds by adding 0.5 before the cast: 1.5 dp at density 2.0 gives 3.0 + 0.5, cast to 3, and
	 * 3 dp at density 1.5 gives 4.5 + 0.5 = 5. For negative dp the cast truncates toward zero
	 * instead.
	 */
	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getStatusBarHeight(Activity activity) {
		// getIdentifier returns 0 when the platform has no such resource, so the height is then 0.
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}

	// True when one of this app's processes is the foreground process.
	public static boolean isAppInForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// The list can be null, which counts as not in the foreground.
		List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (RunningAppProcessInfo info : processes) {
				// startsWith also counts this app's other processes, whose names are the package
				// name followed by a suffix such as ":remote".
				if (info.processName.startsWith(context.getPackageName())
						&& info.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
		}
		return false;
	}

	private static PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// The checked lookup failure for the app's own package is rethrown unchecked, so
			// callers need no try.
			throw new IllegalStateException(e);
		}
	}

	public static String getVersionName(Context context) {
		String name = packageInfo(context).versionName;
		// A missing versionName becomes "", so callers can concatenate or compare without a null
		// check.
		return name == null ? "" : name;
	}

	public static int getVersionCode(Context context) {
		// versionCode and NetworkInfo are deprecated APIs; the class-wide @SuppressWarnings covers
		// them.
		return packageInfo(context).versionCode;
	}

	// Null without a network.
	private static NetworkInfo activeNetwork(Context context) {
		return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		// An active network that is still connecting counts as not connected.
		return info != null && info.isConnected();
	}

	// "WIFI", "MOBILE" and so on, or "NONE" without a network.
	public static String getNetworkType(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info == null ? "NONE" : info.getTypeName();
	}

	public static void hideKeyboard(Activity activity) {
		View focus = activity.getCurrentFocus();
		// Without a focused view there is no window token to close the keyboard from, so nothing
		// happens.
		if (focus != null) {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
