package fubao.android.ui.users;

import android.view.View;

/**
 * Forwards a click to UserPerfectInfoFragment_.onPerfectInfoClick, keeping only that fragment.
 */
final class PerfectInfoClickListener implements View.OnClickListener {

    private final UserPerfectInfoFragment_ fragment;

    PerfectInfoClickListener(UserPerfectInfoFragment_ fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onPerfectInfoClick();
    }
}
