package fubao.android.storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One-time flags kept in the preferences (for example "isNew175": the first start of this version
 * after an install). init must run first, in the application's onCreate.
 */
public final class SharedPreferenceHelper {

	private static final String PREFS = "fubao_flags";

	private static SharedPreferences preferences;

	private SharedPreferenceHelper() {
	}

	public static synchronized void init(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static SharedPreferences preferences() {
		if (preferences == null) {
			throw new IllegalStateException("SharedPreferenceHelper.init has not run");
		}
		return preferences;
	}

	public static boolean hasFlag(String name) {
		return preferences().getBoolean(name, false);
	}

	public static void setFlag(String name) {
		preferences().edit().putBoolean(name, true).commit();
	}
}
