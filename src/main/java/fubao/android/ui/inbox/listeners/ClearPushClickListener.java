/*
 * Forwards a tap on the inbox's clear button to InboxListener.onClearPushClick, which asks for
 * confirmation before anything is cleared.
 */
package fubao.android.ui.inbox.listeners;

import android.view.View;

/**
 * The inbox's clear button.
 */
public class ClearPushClickListener implements View.OnClickListener {

    private final InboxListener listener;

    public ClearPushClickListener(InboxListener_ listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.onClearPushClick();
    }
}
