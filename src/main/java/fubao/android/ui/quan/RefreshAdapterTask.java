package fubao.android.ui.quan;

/**
 * Runs PhotoAlbumActivity.refreshAdapter on the UI thread.
 */
class RefreshAdapterTask implements Runnable {

    private final PhotoAlbumActivity_ activity;

    RefreshAdapterTask(PhotoAlbumActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PhotoAlbumActivity_.callSuperRefreshAdapter(activity);
    }
}
