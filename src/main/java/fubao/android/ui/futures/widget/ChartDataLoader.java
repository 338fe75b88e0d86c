/*
 * Replaces the chart's quotes with the given points and redraws. clear and addAll come before
 * updateRange so the range is computed from the new points only, and refreshAsync is used because
 * run is off the main thread.
 */
package fubao.android.ui.futures.widget;

import fubao.android.model.futures.FutureContract;

import java.util.List;

/**
 * 在工作线程里把分时点（按时间先后）交给 ChartView：换掉旧点、重算价格范围和坐标（会剔除交易时段外的点），
 * 然后请求重绘。
 */
class ChartDataLoader extends Thread {

    private final ChartView view;
    private final List<FutureContract> points;

    ChartDataLoader(ChartView view, List<FutureContract> points) {
        this.view = view;
        this.points = points;
    }

    @Override
    public void run() {
        view.quotes.clear();
        view.quotes.addAll(points);
        view.updateRange(view.quotes);
        view.refreshAsync();
    }
}
