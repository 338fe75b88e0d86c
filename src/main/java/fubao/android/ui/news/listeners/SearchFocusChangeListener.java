/*
 * Passes each focus change of the search box, with its view, to
 * NewsIndexListener_.onSearchFocusChange, which shows the keyboard on gain and hides it on loss.
 */
package fubao.android.ui.news.listeners;

import android.view.View;

/**
 * The news tab's search box: the keyboard follows its focus.
 */
class SearchFocusChangeListener implements View.OnFocusChangeListener {

    private final NewsIndexListener_ listener;

    SearchFocusChangeListener(NewsIndexListener_ listener) {
        this.listener = listener;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        listener.onSearchFocusChange(view, hasFocus);
    }
}
