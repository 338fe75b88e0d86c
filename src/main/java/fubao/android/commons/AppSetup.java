package fubao.android.commons;

import android.content.Context;

import fubao.android.storage.prefs.SharedPreferenceHelper;

/**
 * Makes ready what the start and the reset of the app use before anything else: the preferences
 * helper, which may be asked before the application's onCreate has set it up (a start from a test
 * or a restart of the process by the system).
 */
public final class AppSetup {

	private AppSetup() {
	}

	public static void prepare(Context context) {
		SharedPreferenceHelper.init(context);
	}
}
