/*
 * Exposes the generated sign-in activity class for code that needs to start it.
 */
package fubao.android.commons;

import fubao.android.ui.users.UserIndexActivity_;

/**
 * The sign-in screen.
 */
public final class AuthScreens {

	public static final Class<?> loginActivity = UserIndexActivity_.class;

	private AuthScreens() {
	}
}
