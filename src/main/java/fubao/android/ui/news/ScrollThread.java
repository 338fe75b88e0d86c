package fubao.android.ui.news;

/**
 * Runs NewsListActivity.updateList on the UI thread.
 */
class ScrollThread implements Runnable {

    private final NewsListActivity_ activity;
    private final boolean isReload;
    private final boolean isRefresh;

    ScrollThread(NewsListActivity_ activity, boolean isReload, boolean isRefresh) {
        this.activity = activity;
        this.isReload = isReload;
        this.isRefresh = isRefresh;
    }

    @Override
    public void run() {
        NewsListActivity_.callSuperUpdateList(activity, isReload, isRefresh);
    }
}
