/*
 * Hides the quote column and invalidates the view; because of invalidate, it must run on the main
 * thread.
 */
package fubao.android.ui.futures.widget;

/**
 * 手指离开 K 线 500 毫秒后收起行情列，回到坐标标签。
 */
class TouchReleaseTask implements Runnable {

    private final KLineView view;

    TouchReleaseTask(KLineView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.setShowQuote(false);
        view.invalidate();
    }
}
