/*
 * Carries the board fragment into a Runnable so callSuperRefresh can be posted and run later, for
 * example on the main thread.
 */
package fubao.android.ui.futures;

/**
 * 在主线程上执行看板的 refreshOnMainThread。
 */
class RefreshTask implements Runnable {

    private final FutureIndexNewFragment_ fragment;

    RefreshTask(FutureIndexNewFragment_ fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        FutureIndexNewFragment_.callSuperRefresh(fragment);
    }
}
