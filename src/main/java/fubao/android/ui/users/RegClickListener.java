package fubao.android.ui.users;

import android.view.View;

/**
 * Passes a click on the register button to UserLoginFragment_.onRegClick.
 */
final class RegClickListener implements View.OnClickListener {

    private final UserLoginFragment_ fragment;

    RegClickListener(UserLoginFragment_ fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onRegClick();
    }
}
