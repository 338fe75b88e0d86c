/*
 * Forwards every broadcast it receives to the stored inbox fragment by calling its refresh.
 * setFragment must be called before the first broadcast arrives, because onReceive uses the field
 * without a null check.
 */
package fubao.android.ui.inbox.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fubao.android.ui.inbox.InboxFragment;

public class InboxReceiver extends BroadcastReceiver {

    private InboxFragment fragment;

    public final void setFragment(InboxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.refresh();
    }

}
