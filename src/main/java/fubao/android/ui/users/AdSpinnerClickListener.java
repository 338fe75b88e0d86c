/*
 * Passes every click straight to the activity's onClick along with the view, which is how the
 * activity tells the spinner apart.
 */
package fubao.android.ui.users;

import android.view.View;

final class AdSpinnerClickListener implements View.OnClickListener {

    private final AdvertisementActivity_ activity;

    AdSpinnerClickListener(AdvertisementActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onClick(view);
    }
}
