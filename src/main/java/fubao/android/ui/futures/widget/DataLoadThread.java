/*
 * One-shot worker for KLineView. loadData runs before finishLoading, so the loading state that
 * RefreshThread polls ends only once the data is in place, and the redraw comes last.
 */
package fubao.android.ui.futures.widget;

import fubao.android.model.futures.FutureContract;

import java.util.List;

/**
 * 在工作线程里把 K 线（按时间先后）交给 KLineView 计算均线和显示区间，然后结束加载状态并重绘。
 */
class DataLoadThread extends Thread {

    private final KLineView view;
    private final List<FutureContract> data;

    DataLoadThread(KLineView view, List<FutureContract> data) {
        this.view = view;
        this.data = data;
    }

    @Override
    public void run() {
        view.loadData(data);
        view.finishLoading();
        view.refreshAsync();
    }
}
