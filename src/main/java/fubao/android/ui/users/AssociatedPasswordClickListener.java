/*
 * Sends a click on the password field to onPasswordInputClick, which focuses the field and asks
 * for the soft keyboard.
 */
package fubao.android.ui.users;

import android.view.View;

final class AssociatedPasswordClickListener implements View.OnClickListener {

    private final UserAssociatedAccountFragment_ fragment;

    AssociatedPasswordClickListener(UserAssociatedAccountFragment_ fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onPasswordInputClick();
    }
}
