/*
 * Turns a tap on a grid cell into the adapter's Album at that position and passes it to
 * PhotoAlbumActivity_.onAlbumClick; the adapter must hold Album items for the cast to succeed.
 */
package fubao.android.ui.quan;

import android.view.View;
import android.widget.AdapterView;

import fubao.android.c.e.Album;

/**
 * A tap on an album cell opens its pictures.
 */
class AlbumItemClickListener implements AdapterView.OnItemClickListener {

    private final PhotoAlbumActivity_ activity;

    AlbumItemClickListener(PhotoAlbumActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.onAlbumClick((Album) parent.getAdapter().getItem(position));
    }
}
