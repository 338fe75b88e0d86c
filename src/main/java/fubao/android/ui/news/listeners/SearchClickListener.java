/*
 * Forwards a click on the search button to NewsIndexListener_.onSearchClick, which opens the box
 * on the first tap and searches on later ones.
 */
package fubao.android.ui.news.listeners;

import android.view.View;

/**
 * The news tab's search button: opens the search box, then searches.
 */
class SearchClickListener implements View.OnClickListener {

    private final NewsIndexListener_ listener;

    SearchClickListener(NewsIndexListener_ listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.onSearchClick();
    }
}
