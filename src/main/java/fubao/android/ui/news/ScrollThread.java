/*
 * Runnable holding one activity and the isReload and loaded values, which it passes to
 * NewsListActivity_.callSuperUpdateList when run.
 */
package fubao.android.ui.news;

/**
 * Runs NewsListActivity.updateList on the UI thread.
 */
class ScrollThread implements Runnable {

    private final NewsListActivity_ activity;
    private final boolean isReload;
    private final boolean loaded;

    ScrollThread(NewsListActivity_ activity, boolean isReload, boolean loaded) {
        this.activity = activity;
        this.isReload = isReload;
        this.loaded = loaded;
    }

    @Override
    public void run() {
        NewsListActivity_.callSuperUpdateList(activity, isReload, loaded);
    }
}
