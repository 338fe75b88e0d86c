/*
 * Builds a ChartConfig and sets its activity field directly; the context must be a
 * FutureChartActivity, otherwise the cast throws.
 */
package fubao.android.ui.futures.listener;

import android.content.Context;

import fubao.android.ui.futures.FutureChartActivity;

public final class ProgressControllerFactory {

    private ProgressControllerFactory() {
    }

    public static ChartConfig create(Context context) {
        ChartConfig config = new ChartConfig();
        config.activity = (FutureChartActivity) context;
        return config;
    }
}
