/*
 * Passes every click straight to the activity's onClick along with the view, which is how the
 * activity tells this image apart.
 */
package fubao.android.ui.users;

import android.view.View;

final class AdImageClickListener implements View.OnClickListener {

    private final AdvertisementActivity_ activity;

    AdImageClickListener(AdvertisementActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onClick(view);
    }
}
