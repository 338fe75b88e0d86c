package fubao.android.ui.users;

import android.view.View;

/**
 * Passes a click on the OK button to UserAssociatedAccountFragment_.onOkClick.
 */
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
