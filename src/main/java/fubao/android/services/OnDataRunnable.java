/*
 * Carries one reply together with FBService_ so that the reply is handled on an executor thread.
 * Tasks with the same serial run in queue order, so replies under one serial are handled one at a
 * time.
 */
package fubao.android.services;

import fubao.com.socket.entity.Message2;

import org.androidannotations.api.BackgroundExecutor;

// Runs FBService's onData for one reply on a background thread, for FBService_.
final class OnDataRunnable extends BackgroundExecutor.Task {

	private final FBService_ service_;
	private final Message2 response;

	OnDataRunnable(FBService_ service_, String id, int delay, String serial, Message2 response) {
		super(id, delay, serial);
		this.service_ = service_;
		this.response = response;
	}

	@Override
	public void execute() {
		try {
			FBService_.callSuperOnData(service_, response);
		} catch (Throwable e) {
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
		}
	}
}
