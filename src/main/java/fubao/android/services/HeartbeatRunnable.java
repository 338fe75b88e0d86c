/*
 * Each run makes one callSuperHeartbeat call after the given delay. Tasks sharing its serial run
 * one at a time, and failures go to the default uncaught handler.
 */
package fubao.android.services;

import org.androidannotations.api.BackgroundExecutor;

// Runs FBService's heartbeat on a background thread, for FBService_.
final class HeartbeatRunnable extends BackgroundExecutor.Task {

	private final FBService_ service_;

	HeartbeatRunnable(FBService_ service_, String id, int delay, String serial) {
		super(id, delay, serial);
		this.service_ = service_;
	}

	@Override
	public void execute() {
		try {
			FBService_.callSuperHeartbeat(service_);
		} catch (Throwable e) {
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
		}
	}
}
