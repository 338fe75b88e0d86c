/*
 * Shared by two screens. On the login screen a click opens the forgot-password screen, and on that
 * screen a click submits the number. Each constructor sets exactly one target, and onClick picks
 * the one that is non-null.
 */
package fubao.android.ui.users;

import android.view.View;

final class ForgetPswClickListener implements View.OnClickListener {

    private final UserLoginFragment_ login;
    private final UserForgetPswFragment_ forget;

    ForgetPswClickListener(UserLoginFragment_ login) {
        this.login = login;
        this.forget = null;
    }

    ForgetPswClickListener(UserForgetPswFragment_ forget) {
        this.login = null;
        this.forget = forget;
    }

    @Override
    public void onClick(View view) {
        if (login != null) {
            login.onForgetPswClick();
        } else {
            forget.onForgetPswSubmitClick();
        }
    }
}
