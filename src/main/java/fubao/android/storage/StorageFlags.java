package fubao.android.storage;

import android.content.Context;

/**
 * Whether the app's storage (files, database) has been set up since the last reset. The application
 * sets it when it prepares its directories and database and on the first start after an install,
 * and clears it when it resets its state.
 */
public final class StorageFlags {

	private static final String PREFS = "fubao_storage";
	private static final String KEY_UPDATED = "storage_updated";

	private StorageFlags() {
	}

	public static void update(Context context, boolean updated) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_UPDATED, updated).commit();
	}

	public static boolean isUpdated(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_UPDATED, false);
	}
}
