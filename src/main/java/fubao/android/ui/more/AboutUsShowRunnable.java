/*
 * Posted to the UI thread by AboutUsFragment_.showContent; runs doShowContent, which sets the
 * connection icon.
 */
package fubao.android.ui.more;

/**
 * UI-thread part of AboutUsFragment_.showContent: shows the connection state.
 */
final class AboutUsShowRunnable implements Runnable {

	private final AboutUsFragment_ fragment;

	AboutUsShowRunnable(AboutUsFragment_ fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.doShowContent();
	}
}
