/*
 * A background executor task with the given id and serial key and no delay; running it calls
 * PhotoAlbumActivity_.callSuperLoadAlbums for the held activity.
 */
package fubao.android.ui.quan;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Runs PhotoAlbumActivity.loadAlbums on the background executor.
 */
class LoadAlbumsTask extends BackgroundExecutor.Task {

    private final PhotoAlbumActivity_ activity;

    LoadAlbumsTask(PhotoAlbumActivity_ activity, String id, String serial) {
        super(id, 0, serial);
        this.activity = activity;
    }

    @Override
    public void execute() {
        PhotoAlbumActivity_.callSuperLoadAlbums(activity);
    }
}
