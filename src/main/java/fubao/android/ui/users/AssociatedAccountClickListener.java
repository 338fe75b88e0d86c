/*
 * Serves two screens. Built with the perfect-info fragment, it opens association; built with the
 * association fragment, it focuses the account field. Each constructor sets exactly one target and
 * nulls the other, and onClick chooses by which one is set.
 */
package fubao.android.ui.users;

import android.view.View;

final class AssociatedAccountClickListener implements View.OnClickListener {

    private final UserPerfectInfoFragment_ perfectInfo;
    private final UserAssociatedAccountFragment_ associate;

    AssociatedAccountClickListener(UserPerfectInfoFragment_ perfectInfo) {
        this.perfectInfo = perfectInfo;
        this.associate = null;
    }

    AssociatedAccountClickListener(UserAssociatedAccountFragment_ associate) {
        this.perfectInfo = null;
        this.associate = associate;
    }

    @Override
    public void onClick(View view) {
        if (perfectInfo != null) {
            perfectInfo.onAssociatedAccountClick();
        } else {
            associate.onAccountInputClick();
        }
    }
}
