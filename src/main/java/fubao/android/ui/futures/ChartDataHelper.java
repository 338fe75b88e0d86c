/*
 * Wraps a null check around asking a chart view to redraw itself asynchronously, so callers that
 * may not hold a chart yet can call it freely.
 */
package fubao.android.ui.futures;

import fubao.android.ui.futures.widget.ChartView;

/**
 * 分时图的数据或状态变了之后请它重画（可在任何线程调用）。
 */
final class ChartDataHelper {

    private ChartDataHelper() {
    }

    static void updateChart(ChartView chartView) {
        if (chartView != null) {
            chartView.refreshAsync();
        }
    }
}
