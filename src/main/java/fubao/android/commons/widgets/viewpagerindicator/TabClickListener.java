/*
 * Switches the indicator to the page of the tab that was clicked.
 */
package fubao.android.commons.widgets.viewpagerindicator;

import android.view.View;

/**
 * 点击标签时切换到它对应的页。
 */
public class TabClickListener implements View.OnClickListener {

	private final TabPageIndicator indicator;

	public TabClickListener(TabPageIndicator indicator) {
		this.indicator = indicator;
	}

	@Override
	public void onClick(View view) {
		// Because of this cast, the listener must only be set on TabView instances.
		indicator.setCurrentTab(((TabView) view).getIndex());
	}
}
