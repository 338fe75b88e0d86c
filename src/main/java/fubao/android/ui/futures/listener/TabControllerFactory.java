/*
 * Builds a TabController and sets its activity field directly; the context must be a
 * FutureChartActivity, otherwise the cast throws.
 */
package fubao.android.ui.futures.listener;

import android.content.Context;

import fubao.android.ui.futures.FutureChartActivity;

public final class TabControllerFactory {

    private TabControllerFactory() {
    }

    public static TabController create(Context context) {
        TabController controller = new TabController();
        controller.activity = (FutureChartActivity) context;
        return controller;
    }
}
