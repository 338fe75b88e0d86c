/*
 * Forwards a click on the "more" button to NewsIndexListener_.onMoreVarietyClick, which toggles
 * the fragment's variety list; the clicked view is not used.
 */
package fubao.android.ui.news.listeners;

import android.view.View;

/**
 * The news tab's "更多" button: opens or closes the list of all varieties.
 */
class MoreVarietyClickListener implements View.OnClickListener {

    private final NewsIndexListener_ listener;

    MoreVarietyClickListener(NewsIndexListener_ listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.onMoreVarietyClick();
    }
}
