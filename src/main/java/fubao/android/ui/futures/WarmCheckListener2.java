/*
 * Forwards this checkbox's change to the activity's common onSettingCheckedChanged, with the
 * button as the key that tells it apart from the other alert options.
 */
package fubao.android.ui.futures;

import android.widget.CompoundButton;

/**
 * Checked change of future_warm_check_2 (price rises to) on the price-alert screen.
 */
final class WarmCheckListener2 implements CompoundButton.OnCheckedChangeListener {

    private final FuturePushWarmActivity_ activity;

    WarmCheckListener2(FuturePushWarmActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.onSettingCheckedChanged(buttonView, isChecked);
    }
}
