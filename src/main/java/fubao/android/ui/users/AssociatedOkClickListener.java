/*
 * Sends a click on the OK button to onOkClick, which validates the input before any request is
 * made.
 */
package fubao.android.ui.users;

import android.view.View;

final class AssociatedOkClickListener implements View.OnClickListener {

    private final UserAssociatedAccountFragment_ fragment;

    AssociatedOkClickListener(UserAssociatedAccountFragment_ fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onOkClick();
    }
}
