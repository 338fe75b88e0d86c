/*
 * Sends a click on the get-code button to the perfect-info fragment's onGetCodeClick.
 */
package fubao.android.ui.users;

import android.view.View;

final class GetCodeClickListener implements View.OnClickListener {

    private final UserPerfectInfoFragment_ fragment;

    GetCodeClickListener(UserPerfectInfoFragment_ fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onGetCodeClick();
    }
}
