package fubao.android.ui.users;

import android.view.View;

/**
 * Passes a click on the WeChat sign-in button to UserLoginFragment_.onWeixinClick.
 */
final class WeixinClickListener implements View.OnClickListener {

    private final UserLoginFragment_ fragment;

    WeixinClickListener(UserLoginFragment_ fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onWeixinClick();
    }
}
