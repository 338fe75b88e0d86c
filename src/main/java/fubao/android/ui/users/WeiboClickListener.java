package fubao.android.ui.users;

import android.view.View;

/**
 * Passes a click on the Sina Weibo sign-in button to UserLoginFragment_.onWeiboClick.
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
