/*
 * Forwards a click to UserPerfectInfoFragment_.onUserAgreementClick, which opens the agreement
 * page.
 */
package fubao.android.ui.users;

import android.view.View;

final class UserAgreementClickListener implements View.OnClickListener {

    private final UserPerfectInfoFragment_ fragment;

    UserAgreementClickListener(UserPerfectInfoFragment_ fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onUserAgreementClick();
    }
}
