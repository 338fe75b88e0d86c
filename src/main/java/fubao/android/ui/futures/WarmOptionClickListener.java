/*
 * Ignores which view was clicked and just asks the price-alert activity to submit its settings, so
 * every view this is attached to submits.
 */
package fubao.android.ui.futures;

import android.view.View;

/**
 * Click on the submit button of the price-alert screen.
 */
final class WarmOptionClickListener implements View.OnClickListener {

    private final FuturePushWarmActivity_ activity;

    WarmOptionClickListener(FuturePushWarmActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.submitSettings();
    }
}
