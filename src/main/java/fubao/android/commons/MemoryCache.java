/*
 * Drops the static in-memory references to the current user and to the more-page categories by
 * setting both to null.
 */
package fubao.android.commons;

import fubao.android.app.AppApplication;
import fubao.android.app.AppConfig;

/**
 * What the app keeps in memory for the signed-in user: the current user and the "more" page's
 * categories.
 */
public final class MemoryCache {

	private MemoryCache() {
	}

	public static void clear() {
		AppApplication.currentUser = null;
		AppConfig.pageItems = null;
	}
}
