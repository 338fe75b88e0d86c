/*
 * BackgroundExecutor task with no delay that, when executed, passes its activity to
 * NewsListActivity_.callSuperLoadDataInBackground; id and serial are handed to the executor's
 * task.
 */
package fubao.android.ui.news;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Runs NewsListActivity.loadDataInBackground on the background executor.
 */
class TouchReleaseTask extends BackgroundExecutor.Task {

    private final NewsListActivity_ activity;

    TouchReleaseTask(NewsListActivity_ activity, String id, String serial) {
        super(id, 0, serial);
        this.activity = activity;
    }

    @Override
    public void execute() {
        NewsListActivity_.callSuperLoadDataInBackground(activity);
    }
}
