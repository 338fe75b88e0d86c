/*
 * Sends a click to onCustomServiceClick, which opens the dialer with the support number already
 * filled in.
 */
package fubao.android.ui.users;

import android.view.View;

final class CustomServiceClickListener implements View.OnClickListener {

    private final UserLoginFragment_ fragment;

    CustomServiceClickListener(UserLoginFragment_ fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onCustomServiceClick();
    }
}
