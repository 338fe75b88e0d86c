/*
 * Forwards a click on its view to the login fragment's onQqClick, keeping only that fragment.
 */
package fubao.android.ui.users;

import android.view.View;

final class QqClickListener implements View.OnClickListener {

    private final UserLoginFragment_ fragment;

    QqClickListener(UserLoginFragment_ fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onQqClick();
    }
}
