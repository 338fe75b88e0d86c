/*
 * A plain Runnable rather than an executor task, so it runs on whichever thread it is posted to;
 * run only calls callSuperCloseMySelf.
 */
package fubao.android.services;

// Runs FBService's closeMySelf on the main thread, for FBService_.
final class CloseMySelfRunnable implements Runnable {

	private final FBService_ service_;

	CloseMySelfRunnable(FBService_ service_) {
		this.service_ = service_;
	}

	@Override
	public void run() {
		FBService_.callSuperCloseMySelf(service_);
	}
}
