/*
 * An executor task holding FBService_. After its delay it calls callSuperCloseSocket, and anything
 * thrown goes to the default uncaught handler.
 */
package fubao.android.services;

import org.androidannotations.api.BackgroundExecutor;

// Runs FBService's closeSocket on a background thread, for FBService_.
final class CloseSocketRunnable extends BackgroundExecutor.Task {

	private final FBService_ service_;

	CloseSocketRunnable(FBService_ service_, String id, int delay, String serial) {
		super(id, delay, serial);
		this.service_ = service_;
	}

	@Override
	public void execute() {
		try {
			FBService_.callSuperCloseSocket(service_);
		} catch (Throwable e) {
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
		}
	}
}
