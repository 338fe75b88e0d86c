/*
 * init opens one private preferences file and keeps it in a static field for every later call.
 */
package fubao.android.storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One-time flags kept in the preferences (for example "isNew175": the first start of this version
 * after an install). init must run first, in the application's onCreate.
 */
public final class SharedPreferenceHelper {

	private static SharedPreferences preferences;

	private SharedPreferenceHelper() {
	}

	public static synchronized void init(Context context) {
		// The application context is used so that no activity outlives its screen through this
		// field.
		preferences = context.getApplicationContext().getSharedPreferences("fubao_flags", Context.MODE_PRIVATE);
	}

	public static boolean hasFlag(String name) {
		// A flag that was never set reads false.
		return preferences.getBoolean(name, false);
	}

	public static void setFlag(String name) {
		// Flags can only ever be turned on here, and commit writes them synchronously.
		preferences.edit().putBoolean(name, true).commit();
	}
}
