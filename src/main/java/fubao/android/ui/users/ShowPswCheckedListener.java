/*
 * Passes a checkbox's new checked state to UserChangePswFragment_.onShowPswChecked; the button
 * view itself is ignored.
 */
package fubao.android.ui.users;

import android.widget.CompoundButton;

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
