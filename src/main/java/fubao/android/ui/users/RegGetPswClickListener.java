package fubao.android.ui.users;

import android.view.View;

/**
 * Forwards a click to UserRegFragment_.onGetPswClick, which reads the phone field and requests a
 * code.
 */
final class RegGetPswClickListener implements View.OnClickListener {

    private final UserRegFragment_ fragment;

    RegGetPswClickListener(UserRegFragment_ fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onGetPswClick();
    }
}
