/*
 * update stores the flag with commit, which writes synchronously, so the value is on disk before
 * the call returns.
 */
package fubao.android.storage;

import android.content.Context;

/**
 * Whether the app's storage (files, database) has been set up since the last reset, kept in the
 * preferences "fubao_storage" under "storage_updated".
 */
public final class StorageFlags {

	private StorageFlags() {
	}

	public static void update(Context context, boolean updated) {
		context.getSharedPreferences("fubao_storage", Context.MODE_PRIVATE).edit()
				.putBoolean("storage_updated", updated).commit();
	}
}
