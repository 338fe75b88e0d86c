/*
 * Background task queued by AboutUsFragment_.loadData. It has no delay and runs the fragment's
 * doLoadData on the executor thread, under the given id and serial.
 */
package fubao.android.ui.more;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Background part of AboutUsFragment_.loadData: checks the socket connection.
 */
final class AboutUsLoadTask extends BackgroundExecutor.Task {

	private final AboutUsFragment_ fragment;

	AboutUsLoadTask(AboutUsFragment_ fragment, String id, String serial) {
		super(id, 0, serial);
		this.fragment = fragment;
	}

	@Override
	public void execute() {
		fragment.doLoadData();
	}
}
