/*
 * Forwards a tap on the inbox's settings button to InboxListener.onSettingClick, which opens the
 * settings screen.
 */
package fubao.android.ui.inbox.listeners;

import android.view.View;

/**
 * The inbox's settings button.
 */
public class SettingClickListener implements View.OnClickListener {

    private final InboxListener listener;

    public SettingClickListener(InboxListener_ listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.onSettingClick();
    }
}
