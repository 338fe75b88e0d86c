/*
 * Forwards a click on its view to the login fragment's onLoginClick, keeping only that fragment.
 */
package fubao.android.ui.users;

import android.view.View;

final class LoginClickListener implements View.OnClickListener {

    private final UserLoginFragment_ fragment;

    LoginClickListener(UserLoginFragment_ fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onLoginClick();
    }
}
