/*
 * Points at the main tab activity's generated class, which is used to start it.
 */
package fubao.android.commons;

import fubao.android.ui.MainTabActivity_;

/**
 * The main screen (the tabs); it reads a push message from the extra "fromPush".
 */
public final class MainScreens {

	public static final Class<?> mainActivity = MainTabActivity_.class;

	private MainScreens() {
	}
}
