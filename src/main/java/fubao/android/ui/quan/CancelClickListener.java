/*
 * Forwards a click on the cancel button to PhotoAlbumActivity_.onCancelClick; the clicked view is
 * not used.
 */
package fubao.android.ui.quan;

import android.view.View;

/**
 * The album screen's cancel button: closes the picker.
 */
class CancelClickListener implements View.OnClickListener {

    private final PhotoAlbumActivity_ activity;

    CancelClickListener(PhotoAlbumActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onCancelClick();
    }
}
