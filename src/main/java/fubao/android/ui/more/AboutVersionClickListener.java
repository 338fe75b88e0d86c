/*
 * Forwards a tap on the version text to AboutUsFragment_.onVersionClick, which creates the manager
 * on first use and checks for updates.
 */
package fubao.android.ui.more;

import android.view.View;

/**
 * Click on the about page's version text (checks for updates).
 */
final class AboutVersionClickListener implements View.OnClickListener {

	private final AboutUsFragment_ fragment;

	AboutVersionClickListener(AboutUsFragment_ fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.onVersionClick();
	}
}
