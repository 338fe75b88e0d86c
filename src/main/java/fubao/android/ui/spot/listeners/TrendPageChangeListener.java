/*
 * Keeps the trend page's selected tab in step with its pager. Pager pages count from 0 and tabs
 * from 1, so swiping to page 0 selects tab 1 and page 2 selects tab 3. The tab click methods pass
 * their own tab number straight through.
 */
package fubao.android.ui.spot.listeners;

import android.content.Context;
import android.support.v4.view.ViewPager;

import fubao.android.ui.spot.SpotTrendChartActivity;

import org.androidannotations.annotations.EBean;

/**
 * 走势页的翻页和底部三个标签（按周、按月、查询）：翻到第 p 页或点第 n 个标签，都让页面选中对应的
 * 标签（从 1 开始）。
 */
@EBean
public class TrendPageChangeListener implements ViewPager.OnPageChangeListener {

	private final SpotTrendChartActivity activity;

	public TrendPageChangeListener(Context context) {
		this.activity = (SpotTrendChartActivity) context;
	}

	@Override
	public void onPageSelected(int position) {
		activity.selectTab(position + 1);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	void onTab1Click() {
		activity.selectTab(1);
	}

	void onTab2Click() {
		activity.selectTab(2);
	}

	void onTab3Click() {
		activity.selectTab(3);
	}
}
