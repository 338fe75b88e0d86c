/*
 * Forwards a click on the more-varieties button to the listener's onMoreVarietyClick, which
 * reloads the list through the fragment.
 */
package fubao.android.ui.spot.listeners;

import android.view.View;

/**
 * 现货首页“更多品种”按钮的点击。
 */
public class MoreVarietyClickListener implements View.OnClickListener {

	private final SpotIndexListener_ listener;

	public MoreVarietyClickListener(SpotIndexListener_ listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View view) {
		listener.onMoreVarietyClick();
	}
}
