/*
 * Keeps one album broadcast's receiver, context and intent until the executor runs the task. It
 * then hands them to PhotoAlblumReceiver_.invokeSuperHandleBroadcast.
 */
package fubao.android.receivers;

import android.content.Context;
import android.content.Intent;

import org.androidannotations.api.BackgroundExecutor;

// Runs PhotoAlblumReceiver's handleBroadcast on a background thread, for PhotoAlblumReceiver_.
final class PhotoAlbumReceiverTask extends BackgroundExecutor.Task {

	private final PhotoAlblumReceiver_ receiver_;
	private final Context context;
	private final Intent intent;

	PhotoAlbumReceiverTask(PhotoAlblumReceiver_ receiver_, String id, String serial, Context context, Intent intent) {
		// Starts at once; the serial makes album broadcasts that share it run one at a time.
		super(id, 0, serial);
		this.receiver_ = receiver_;
		this.context = context;
		this.intent = intent;
	}

	@Override
	public void execute() {
		try {
			PhotoAlblumReceiver_.invokeSuperHandleBroadcast(receiver_, context, intent);
		} catch (Throwable e) {
			// A failure goes to the default uncaught handler, as a crash on any other thread
			// would.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
		}
	}
}
