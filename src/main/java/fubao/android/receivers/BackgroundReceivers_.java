/*
 * Subclass of BackgroundReceivers whose handleBroadcast queues a BackgroundReceiverTask on
 * BackgroundExecutor instead of doing the work on the caller's thread. The task gets this receiver
 * with the context and intent, and reaches the parent's logic through invokeSuperHandleBroadcast.
 */
package fubao.android.receivers;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.androidannotations.api.BackgroundExecutor;

public final class BackgroundReceivers_
    extends BackgroundReceivers
{

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    // Lets the background task run the superclass implementation
    static void invokeSuperHandleBroadcast(BackgroundReceivers_ receivers_, Context context, Intent intent) {
        receivers_.superHandleBroadcast(context, intent);
    }

    @Override
    public final void handleBroadcast(Context context, Intent intent) {
        BackgroundReceiverTask task = new BackgroundReceiverTask(this, "", "", context, intent);
        BackgroundExecutor.execute(task);
    }

    /**
     * Private bridge to the parent method; calling handleBroadcast here would only queue another
     * task.
     */
    private void superHandleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
    }

}
