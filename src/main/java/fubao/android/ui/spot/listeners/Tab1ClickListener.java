/*
 * Forwards a click on the first trend tab to listener.onTab1Click and ignores the clicked view.
 */
package fubao.android.ui.spot.listeners;

import android.view.View;

/**
 * 走势页第 1 个标签的点击。
 */
public class Tab1ClickListener implements View.OnClickListener {

	private final SpotTrendChartListener_ listener;

	public Tab1ClickListener(SpotTrendChartListener_ listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View view) {
		listener.onTab1Click();
	}
}
