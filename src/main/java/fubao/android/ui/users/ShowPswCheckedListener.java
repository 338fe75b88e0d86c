package fubao.android.ui.users;

import android.widget.CompoundButton;

/**
 * Passes the show-password checkbox's state to UserChangePswFragment_.onShowPswChecked.
 */
final class ShowPswCheckedListener implements CompoundButton.OnCheckedChangeListener {

    private final UserChangePswFragment_ fragment;

    ShowPswCheckedListener(UserChangePswFragment_ fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.onShowPswChecked(isChecked);
    }
}
