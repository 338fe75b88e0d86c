/*
 * Sends a click on the submit button to onChangePswClick, which validates the input before
 * anything is sent.
 */
package fubao.android.ui.users;

import android.view.View;

final class ChangePswClickListener implements View.OnClickListener {

    private final UserChangePswFragment_ fragment;

    ChangePswClickListener(UserChangePswFragment_ fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onChangePswClick();
    }
}
