package fubao.android.ui.users;

import android.view.View;

/**
 * Forwards a click on its view to the login fragment's onWeiboClick, keeping only that fragment.
 */
final class WeiboClickListener implements View.OnClickListener {

    private final UserLoginFragment_ fragment;

    WeiboClickListener(UserLoginFragment_ fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onWeiboClick();
    }
}
