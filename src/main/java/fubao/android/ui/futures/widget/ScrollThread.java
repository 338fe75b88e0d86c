/*
 * Worker loop that calls KLineView.moveBy with direction every STEP_MILLIS. It checks only
 * scrollable and interruption, so clearing that flag or interrupting the thread is what ends it.
 */
package fubao.android.ui.futures.widget;

/**
 * 手指按住 K 线的左右箭头时不断移动一根：direction 1 向更早，2 向更新；松手（scrollable 为假）或到头即停。
 */
class ScrollThread extends Thread {

    private static final long STEP_MILLIS = 80;

    private final KLineView view;
    private final int direction;

    ScrollThread(KLineView view, int direction) {
        this.view = view;
        this.direction = direction;
    }

    @Override
    public void run() {
        while (view.scrollable) {
            view.moveBy(direction);
            try {
                Thread.sleep(STEP_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
