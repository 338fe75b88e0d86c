/*
 * Holds an activity and its album list, and when run passes both to
 * PhotoAlbumActivity_.callSuperRefreshAdapter; the list is held by reference.
 */
package fubao.android.ui.quan;

import fubao.android.c.e.Album;

import java.util.List;

/**
 * Runs PhotoAlbumActivity.refreshAdapter on the UI thread.
 */
class RefreshAdapterTask implements Runnable {

    private final PhotoAlbumActivity_ activity;
    private final List<Album> albums;

    RefreshAdapterTask(PhotoAlbumActivity_ activity, List<Album> albums) {
        this.activity = activity;
        this.albums = albums;
    }

    @Override
    public void run() {
        PhotoAlbumActivity_.callSuperRefreshAdapter(activity, albums);
    }
}
