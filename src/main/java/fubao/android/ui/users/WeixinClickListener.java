package fubao.android.ui.users;

import android.view.View;

/**
 * Forwards a click on its view to the login fragment's onWeixinClick, keeping only that fragment.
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
