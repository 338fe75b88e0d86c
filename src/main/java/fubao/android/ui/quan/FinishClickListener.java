/*
 * Forwards a click on the finish button to PhotoImageActivity_.sendSelectedImages; the clicked
 * view is not used.
 */
package fubao.android.ui.quan;

import android.view.View;

/**
 * The photo screen's "完成" button: sends the picked pictures and closes both picker screens.
 */
class FinishClickListener implements View.OnClickListener {

    private final PhotoImageActivity_ activity;

    FinishClickListener(PhotoImageActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.sendSelectedImages();
    }
}
