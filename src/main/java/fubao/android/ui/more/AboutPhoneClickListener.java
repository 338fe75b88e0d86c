/*
 * Forwards a tap on the service phone button to AboutUsFragment_.onPhoneClick, which opens the
 * dialer.
 */
package fubao.android.ui.more;

import android.view.View;

/**
 * Click on the about page's service phone button.
 */
final class AboutPhoneClickListener implements View.OnClickListener {

	private final AboutUsFragment_ fragment;

	AboutPhoneClickListener(AboutUsFragment_ fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.onPhoneClick();
	}
}
