package fubao.android.ui.users;

import android.view.View;

/**
 * Passes a click on the get-code button to UserPerfectInfoFragment_.onGetCodeClick.
 */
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
