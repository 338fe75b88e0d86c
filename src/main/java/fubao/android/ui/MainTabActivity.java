/*
 * Hosts the five main tabs in a FragmentTabHost, routes push-message intents, decides when each
 * tab's content should refresh and turns back presses into a layered sequence that ends in
 * press-twice-to-exit. initTabs builds the tabs from three arrays that share indexes, then calls
 * handlePushIntent, so push routing runs with the tabs already in place. Tab titles serve as
 * fragment tags and as the keys of lastUpdateTimes, which isFirstLoad and shouldRefreshTab read
 * and write; onNewIntent clears tab 0's entry to force its refresh. MainTabActivity_ fills the
 * annotated fields before initTabs runs.
 */
package fubao.android.ui;

import android.app.NotificationManager;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import fubao.android.R;
import fubao.android.app.AppApplication;
import fubao.android.commons.ActivityClasses;
import fubao.android.commons.ActivityManager;
import fubao.android.commons.FragmentStack;
import fubao.android.commons.JsonLoader;
import fubao.android.commons.MessageType;
import fubao.android.commons.NewsDetailActivity;
import fubao.android.commons.TabFragments;
import fubao.android.commons.widgets.dialog.ActivityCloseListener;
import fubao.android.model.ad.AdConfig;
import fubao.android.model.push.PushMessage;
import fubao.android.util.Logger;
import fubao.android.util.StringUtils;
import fubao.android.util.ToastUtils;
import fubao.android.ui.futures.BaseFutureFragment;
import fubao.android.ui.futures.model.FuturesSearchType;
import fubao.android.ui.inbox.InboxFragment;
import fubao.android.ui.news.NewsFragment;
import fubao.android.ui.news.config.AdConfigProvider;
import fubao.android.ui.quan.QuanFragment;
import fubao.android.ui.spot.SpotFragment;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;
import org.androidannotations.annotations.res.StringRes;

@EActivity(R.layout.main_tab)
public class MainTabActivity extends BaseActivity implements
		ActivityCloseListener {
	@ViewById(android.R.id.tabhost)
	FragmentTabHost tabHost;
	@SystemService
	NotificationManager notificationManager;
	@StringArrayRes(R.array.main_tab_indicator_title_array)
	String[] tabTitles;

	@StringRes(R.string.toast_exit_show_message)
	String exitToastMessage;

	@Extra("fromPush")
	PushMessage pushMessage;

	@Bean
	AdConfigProvider adRepository;
	private LayoutInflater layoutInflater;
	/**
	 * Time of the last back press that showed the exit toast; 0 until the first one.
	 */
	private long lastBackPressTime;
	/**
	 * Indexed in step with tabTitles and tabFragments, so all three need the same order and
	 * length.
	 */
	private int[] tabIcons = new int[] { R.drawable.inbox_tab_bg,
			R.drawable.price_tab_bg, R.drawable.news_tab_bg,
			R.drawable.qihuo_tab_bg, R.drawable.quan_tab_bg };

	private Class<?>[] tabFragments = new Class[] { TabFragments.inboxFragment,
			TabFragments.spotFragment, TabFragments.newsFragment,
			TabFragments.futuresFragment, TabFragments.quanFragment };
	/**
	 * 刷新的间隔毫秒时间
	 */
	private int refreshIntervalMs = 180000;
	/**
	 * 记录每个Tab最后一次更新的时间
	 */
	private Map<String, Long> lastUpdateTimes = new HashMap<String, Long>();

	/**
	 * Set by fragments through setNavigationFilterShown; while true, a back press only hides the
	 * filter.
	 */
	private boolean navigationFilterShown = false;

	private void startIntentWithAnimation(Intent intent) {
		setTabHostHidden(false);
		startActivity(intent);
		// Replaces the slide-left transition that BaseActivity.startActivity has just set.
		this.overridePendingTransition(R.anim.down_in, R.anim.up_out);
	}

	/**
	 * Push消息的处理
	 */
	private void handlePushIntent() {

		if (pushMessage == null
				|| StringUtils.isEmpty(pushMessage.getType())) {
			return;
		}
		// The push is shown from the first tab; if an InboxFragment is already found under
		// tabTitles[0], the message is marked read there.
		this.selectTab(0);
		Fragment fragment = this.getSupportFragmentManager().findFragmentByTag(
				tabTitles[0]);
		if (fragment != null && pushMessage.getId() != null
				&& fragment instanceof InboxFragment) {
			try {
				((InboxFragment) fragment).markAsRead(pushMessage.getId());
			} catch (Exception e) {
				Logger.warn("updateReadById is error！");
			}
		}
		String type = pushMessage.getType();
		if (type.equals(MessageType.NEWS.getValue())) {
			Integer articleId = pushMessage.getGeneralID();
			// Zero is treated like a missing id, so no detail screen opens.
			if (articleId != null && articleId != 0) {
				Intent intent = new Intent(this, NewsDetailActivity.activityClass)
						.putExtra( "articleID", articleId)
						.putExtra( "categoryName", "最新推送");
				startIntentWithAnimation(intent);
			}
		} else if (type.equals(MessageType.SPOT.getValue())
				|| type.equals(MessageType.SMS.getValue())) {
			String json = pushMessage.getLink();
			if (!StringUtils.isEmpty(json)) {
				JsonLoader jl = new JsonLoader();
				// SPOT and SMS pushes carry a JSON link that is parsed into a Map and handed to
				// PushLinkCallback together with the raw string.
				jl.load(json, Map.class, new PushLinkCallback(this, json));
			}
		} else if (type.equals(MessageType.AD.getValue())) {
			// Any failure while reading the ad link, such as a missing ad item, is printed, and no
			// screen opens.
			try {
				Intent intent = new Intent(this, ActivityClasses.webViewActivity);
				intent.putExtra("toUrl", adRepository.getAdItem().getLinkUrl());
				startIntentWithAnimation(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (type.equals(MessageType.QUAN.getValue())) {
		} else if (type.equals(MessageType.FUTURES.getValue())) {
		}
	}

	/**
	 * 设置TabHost显示或隐藏
	 */
	public final void setTabHostHidden(boolean hidden) {
		if (tabHost != null) {
			tabHost.setVisibility(hidden ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * 根据刷新时间与间隔时间的比较，确定是否刷新
	 */
	public final boolean shouldRefreshTab(int tabIndex) {
		// isFirstLoad also records the current time, so the first call for a tab returns true and
		// starts its clock.
		if (this.isFirstLoad(tabIndex)) {
			return true;
		}

		long lastUpdateTime = lastUpdateTimes.get(tabTitles[tabIndex]);
		long timeSpan = System.currentTimeMillis() - lastUpdateTime;
		int interval = refreshIntervalMs;

		AdConfig adConfig;
		// Tab 0 takes its interval from the ad config when one is loaded.
		if (tabIndex == 0 && (adConfig = adRepository.getAdConfig()) != null) {
			interval = adConfig.getInterval();
		}

		// Example: with the last update at 0 ms and now at 200000 ms, 200000 >= 180000, so the
		// time resets to now and true is returned; at 100000 ms it returns false and keeps the old
		// time.
		if (timeSpan >= interval) {
			this.lastUpdateTimes.put(tabTitles[tabIndex],
					System.currentTimeMillis());
			return true;
		}
		return false;
	}

	@Override
	public final void onActivityClose() {
		((AppApplication) this.getApplication()).resetApp();
	}

	/**
	 * 是否为第一次载入，用于记录每个片段第一次载入时间
	 */
	public final boolean isFirstLoad(int tabIndex) {
		// Recreates the map if it is null; either way a missing entry is filled with now and
		// counts as a first load.
		if (lastUpdateTimes == null) {
			lastUpdateTimes = new HashMap<String, Long>();
			lastUpdateTimes.put(tabTitles[tabIndex],
					System.currentTimeMillis());
		} else {
			Long lastUpdateTime = lastUpdateTimes.get(tabTitles[tabIndex]);
			if (lastUpdateTime == null) {
				lastUpdateTimes.put(tabTitles[tabIndex],
						System.currentTimeMillis());
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * 记录当前Tab的筛选栏是否显示，返回键先隐藏它
	 */
	public final void setNavigationFilterShown(boolean shown) {
		navigationFilterShown = shown;
	}

	/**
	 * 选择指定Tab
	 */
	public final void selectTab(int tabIndex) {
		if (tabHost != null) {
			tabHost.setCurrentTab(tabIndex);
		}
	}

	/**
	 * 初始化选项卡
	 */
	@AfterViews
	public final void initTabs() {
		layoutInflater = LayoutInflater.from(this);

		tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		int size = tabFragments.length;

		for (int i = 0; i < size; i++) {
			TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabTitles[i]);

			LinearLayout tabIndicator = (LinearLayout) layoutInflater.inflate(
					R.layout.tab_indicator, null);
			// Index 4, the last tab, gets the right-edge background.
			tabIndicator
					.setBackgroundResource((i == 4) ? R.drawable.new_tab_right_bg_selector
							: R.drawable.new_tab_bg_selector);
			// Relies on the tab_indicator layout putting the image first and the text second.
			ImageView tabIndicatorImage = (ImageView) tabIndicator.getChildAt(0);
			TextView tabIndicatorText = (TextView) tabIndicator.getChildAt(1);

			tabIndicatorImage.setImageDrawable(getResources().getDrawable(
					tabIcons[i]));
			tabIndicatorText.setText(tabTitles[i]);

			TabHost.TabSpec tmpTab = tabSpec.setIndicator(tabIndicator);

			tabHost.addTab(tmpTab, tabFragments[i], null);
			tabHost.getTabWidget().getChildAt(i).setFocusable(false);
		}

		// Runs after every tab is added, so selectTab(0) inside push handling has a tab to select.
		handlePushIntent();
	}

	@Override
	public void onBackPressed() {
		Fragment fragment = FragmentStack.getInstance().peek();

		// Back handling goes in order: an open filter, then the futures search box, dropdown and
		// search results, then NewsFragment's own handling, then QuanFragment, and only after
		// those the exit check; each step that acts ends the method.
		if (navigationFilterShown) {
			// 隐藏导航栏
			if (fragment != null
					&& (fragment instanceof SpotFragment || fragment instanceof NewsFragment)) {
				try {
					((ContentFragment) fragment).hideNavigationFilter();
				} catch (Exception e) {
					Logger.error("hideNavigationFilter error",e);
				}
			}
		} else {
			if (fragment != null && fragment instanceof BaseFutureFragment) {
				// 隐藏搜索框
				if (((BaseFutureFragment) fragment).isSearchVisible()) {
					((BaseFutureFragment) fragment).hideSearch();
					return;
				}
				// 隐藏品种列表
				if (((BaseFutureFragment) fragment).isDropdownShown()) {
					((BaseFutureFragment) fragment).hideDropdown();
					return;
				}
				// 退出搜索结果
				if (((BaseFutureFragment) fragment).getSearchType() == FuturesSearchType.SERACHTYPE
						.getValue()) {
					((BaseFutureFragment) fragment).resetSearch();
					return;
				}
			}

			if (fragment != null && fragment instanceof NewsFragment) {
				if (((NewsFragment) fragment).consumeBackPress()) {
					return;
				}
			}

			if (fragment != null && fragment instanceof QuanFragment) {
				if (!((QuanFragment) fragment).consumeBackPress()) {
					return;
				}
			}

			// Example: a press at 10000 ms shows the toast; a second press at 11500 ms (1500 <=
			// 2000) finishes every tracked activity and this one; a second press at 12500 ms shows
			// the toast again and restarts the window.
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				lastBackPressTime = System.currentTimeMillis();
				ToastUtils.show(this, exitToastMessage, Toast.LENGTH_SHORT);
			} else {
				ActivityManager.removeFinishedActivities();
				ActivityManager.finishAll();
				super.onBackPressed();
			}
		}

	}

	@Override
	protected void onDestroy() {

		AppApplication app = (AppApplication) this.getApplication();
		// Resets app-wide state before the activity is torn down.
		app.resetAppState(false);

		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			// 如果是推送消息，则点亮相应模块
			if (intent.getSerializableExtra("fromPush") != null) {
				this.setIntent(intent);
				handlePushIntent();
			} else {
				boolean fromSubscribe = intent.getBooleanExtra("fromSubscribe", false);
				if (fromSubscribe) {
					// Removing tab 0's time makes the next isFirstLoad(0) and shouldRefreshTab(0)
					// return true.
					if (lastUpdateTimes != null
							&& lastUpdateTimes.get(tabTitles[0]) != null) {
						this.lastUpdateTimes.remove(tabTitles[0]);
					}
					this.selectTab(0);
				}
			}
		}
	}
}
