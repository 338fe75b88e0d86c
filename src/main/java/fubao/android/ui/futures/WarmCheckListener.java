/*
 * Forwards the check change to the activity's shared onSettingCheckedChanged, passing the button
 * itself, which is how that one handler knows which alert option was toggled.
 */
package fubao.android.ui.futures;

import android.widget.CompoundButton;

/**
 * Checked change of future_warm_check_4 (price falls to) on the price-alert screen.
 */
final class WarmCheckListener implements CompoundButton.OnCheckedChangeListener {

    private final FuturePushWarmActivity_ activity;

    WarmCheckListener(FuturePushWarmActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.onSettingCheckedChanged(buttonView, isChecked);
    }
}
