/*
 * A single entry point that initialises SharedPreferenceHelper with the given context, so it can
 * be called from any code that runs early.
 */
package fubao.android.commons;

import android.content.Context;

import fubao.android.storage.prefs.SharedPreferenceHelper;

/**
 * Makes ready what the start and the reset of the app use first: the preferences helper, which may
 * be asked before the application's onCreate has set it up.
 */
public final class AppSetup {

	private AppSetup() {
	}

	public static void prepare(Context context) {
		SharedPreferenceHelper.init(context);
	}
}
