/*
 * Each run refreshes the data and reschedules itself one minute later on the activity's handler,
 * so the loop ends at the first run that finds the chart tab hidden.
 */
package fubao.android.ui.futures;

import android.text.format.DateUtils;

/**
 * 分时页每 60 秒取一次最新行情。离开分时页后不再排下一次，回到分时页时 switchTab(0) 重新排上。
 */
class RefreshRunnable implements Runnable {

    private final FutureChartActivity activity;

    RefreshRunnable(FutureChartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Comparing with the static refreshRunnable lets the activity stop this loop just by
        // installing a new runnable; the old one exits on its next run.
        if (activity.getCurrentTab() != 0 || FutureChartActivity.refreshRunnable != this) {
            return;
        }
        activity.refreshData();
        activity.handler.postDelayed(this, DateUtils.MINUTE_IN_MILLIS);
    }
}
