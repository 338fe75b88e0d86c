/*
 * Forwards a click on the retry button to NewsIndexListener_.onRetryClick, which asks the fragment
 * to reload.
 */
package fubao.android.ui.news.listeners;

import android.view.View;

/**
 * The news tab's retry button, shown after a failed load.
 */
class RetryClickListener implements View.OnClickListener {

    private final NewsIndexListener_ listener;

    RetryClickListener(NewsIndexListener_ listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.onRetryClick();
    }
}
