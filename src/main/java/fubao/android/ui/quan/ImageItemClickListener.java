/*
 * Turns a tap on a picture cell into the adapter's ImageItem at that position and passes it to
 * PhotoImageActivity_.onImageClick; the adapter must hold ImageItem items for the cast to succeed.
 */
package fubao.android.ui.quan;

import android.view.View;
import android.widget.AdapterView;

import fubao.android.c.e.ImageItem;

/**
 * A tap on a picture picks it or drops it.
 */
class ImageItemClickListener implements AdapterView.OnItemClickListener {

    private final PhotoImageActivity_ activity;

    ImageItemClickListener(PhotoImageActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.onImageClick((ImageItem) parent.getAdapter().getItem(position));
    }
}
