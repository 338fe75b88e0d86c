/*
 * Same loop as ChartRefresher but for KLineView. If started before loading begins, isLoading is
 * already false and only the single final redraw happens.
 */
package fubao.android.ui.futures.widget;

/**
 * K 线加载期间每 400 毫秒重绘一次（加载提示的点跳动），加载结束即停。
 */
class RefreshThread extends Thread {

    private static final long FRAME_MILLIS = 400;

    private final KLineView view;

    RefreshThread(KLineView view) {
        this.view = view;
    }

    @Override
    public void run() {
        while (view.isLoading()) {
            view.refreshAsync();
            try {
                Thread.sleep(FRAME_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
        }
        view.refreshAsync();
    }
}
