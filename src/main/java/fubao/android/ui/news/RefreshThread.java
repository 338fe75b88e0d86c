/*
 * Runnable holding one activity and one isReload value, which it passes to
 * NewsListActivity_.callSuperRefreshList when run.
 */
package fubao.android.ui.news;

/**
 * Runs NewsListActivity.refreshList on the UI thread.
 */
class RefreshThread implements Runnable {

    private final NewsListActivity_ activity;
    private final boolean isReload;

    RefreshThread(NewsListActivity_ activity, boolean isReload) {
        this.activity = activity;
        this.isReload = isReload;
    }

    @Override
    public void run() {
        NewsListActivity_.callSuperRefreshList(activity, isReload);
    }
}
