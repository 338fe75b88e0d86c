/*
 * Subclass of PhotoAlblumReceiver whose handleBroadcast queues a PhotoAlbumReceiverTask on
 * BackgroundExecutor, so the album handler is called off the broadcast's thread.
 */
package fubao.android.receivers;

import android.content.Context;
import android.content.Intent;

import org.androidannotations.api.BackgroundExecutor;

public final class PhotoAlblumReceiver_
    extends PhotoAlblumReceiver
{

    // Lets the background task run the superclass implementation
    static void invokeSuperHandleBroadcast(PhotoAlblumReceiver_ receiver_, Context context, Intent intent) {
        receiver_.superHandleBroadcast(context, intent);
    }

    @Override
    public final void handleBroadcast(Context context, Intent intent) {
        PhotoAlbumReceiverTask task = new PhotoAlbumReceiverTask(this, "", "", context, intent);
        BackgroundExecutor.execute(task);
    }

    /**
     * Private bridge used by invokeSuperHandleBroadcast; calling handleBroadcast here would only
     * queue another task.
     */
    private void superHandleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
    }

}
