/*
 * Forwards a click on the second trend tab to listener.onTab2Click and ignores the clicked view.
 */
package fubao.android.ui.spot.listeners;

import android.view.View;

/**
 * 走势页第 2 个标签的点击。
 */
public class Tab2ClickListener implements View.OnClickListener {

	private final SpotTrendChartListener_ listener;

	public Tab2ClickListener(SpotTrendChartListener_ listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View view) {
		listener.onTab2Click();
	}
}
