/*
 * Forwards a tap on the feedback send button to TicklingFragment_.onSendClick, which checks the
 * text and submits it.
 */
package fubao.android.ui.more;

import android.view.View;

/**
 * Click on the feedback page's send button (the name is the one TicklingFragment_ uses).
 */
final class ScrollThread implements View.OnClickListener {

	private final TicklingFragment_ fragment;

	ScrollThread(TicklingFragment_ fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.onSendClick();
	}
}
