package fubao.android.ui.users;

import android.view.View;

/**
 * Forwards a click on its view to the login fragment's onRegClick, keeping only that fragment.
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
