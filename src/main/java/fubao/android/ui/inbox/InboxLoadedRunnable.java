/*
 * Carries a loaded push list to InboxFragment_; when posted to the UI thread, run hands that list
 * to the fragment's inherited onInboxLoaded body.
 */
package fubao.android.ui.inbox;

import fubao.android.model.push.PushMessage;

import java.util.List;

/**
 * Runs InboxFragment's onInboxLoaded on the UI thread (posted by InboxFragment_).
 */
class InboxLoadedRunnable implements Runnable {

    private final InboxFragment_ fragment;
    private final List<PushMessage> list;

    InboxLoadedRunnable(InboxFragment_ fragment, List<PushMessage> list) {
        this.fragment = fragment;
        this.list = list;
    }

    @Override
    public void run() {
        InboxFragment_.callSuperOnInboxLoaded(fragment, list);
    }
}
