/*
 * Forwards a click on its view to the login fragment's onTengxunWeiboClick, keeping only that
 * fragment.
 */
package fubao.android.ui.users;

import android.view.View;

final class TengxunWeiboClickListener implements View.OnClickListener {

    private final UserLoginFragment_ fragment;

    TengxunWeiboClickListener(UserLoginFragment_ fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onTengxunWeiboClick();
    }
}
