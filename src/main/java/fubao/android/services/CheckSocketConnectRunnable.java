/*
 * An executor task that holds FBService_ and, when run, calls callSuperCheckSocketConnect. The
 * check therefore waits the given delay in milliseconds and runs in order with tasks of the same
 * serial; anything it throws goes to the default uncaught handler.
 */
package fubao.android.services;

import org.androidannotations.api.BackgroundExecutor;

// Runs FBService's checkSocketConnect on a background thread, for FBService_.
final class CheckSocketConnectRunnable extends BackgroundExecutor.Task {

	private final FBService_ service_;

	CheckSocketConnectRunnable(FBService_ service_, String id, int delay, String serial) {
		super(id, delay, serial);
		this.service_ = service_;
	}

	@Override
	public void execute() {
		try {
			FBService_.callSuperCheckSocketConnect(service_);
		} catch (Throwable e) {
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
		}
	}
}
