/*
 * Worker loop that polls ChartView.isLoading and requests a redraw on every pass while it holds.
 */
package fubao.android.ui.futures.widget;

/**
 * 分时图加载期间每 400 毫秒重绘一次，让"努力加载中..."的点跳动，加载结束即停。
 */
class ChartRefresher extends Thread {

    private static final long FRAME_MILLIS = 400;

    private final ChartView view;

    ChartRefresher(ChartView view) {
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
        // One more redraw after loading ends, so the final frame shows without the loading dots;
        // an interrupt returns before it.
        view.refreshAsync();
    }
}
