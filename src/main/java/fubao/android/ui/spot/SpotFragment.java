/*
 * Hosts the price tab. onActivityCreated wires up the collaborating beans: the listener handles
 * pulls, taps and tab switches; the loader sends requests and calls back setSubscribedList,
 * setMoreVarieties and setCategories; and the filter UI reports category changes through
 * loadMoreVarieties. onResume decides whether the subscribed list must be reloaded. The filter
 * bar's visibility is reported to MainTabActivity so the back key can close the bar first.
 */
package fubao.android.ui.spot;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import fubao.android.R;
import fubao.android.commons.AppStateHelper;
import fubao.android.model.spot.SpotCategory;
import fubao.android.model.spot.SpotVariety;
import fubao.android.ui.ContentFragment;
import fubao.android.ui.MainTabActivity;
import fubao.android.ui.spot.adapter.SpotVarietyAdapter;
import fubao.android.ui.spot.controller.SpotIndexDataLoader;
import fubao.android.ui.spot.listeners.SpotIndexListenerBase;
import fubao.android.ui.spot.util.ListUtils;
import fubao.android.ui.spot.util.NavigationFilterUIBase;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * “价格”标签：已订阅现货品种及其最新价格（下拉刷新；没有订阅时显示背景），“更多品种”列表及其
 * 分类筛选栏。显示时按需重新加载：第一次、视图重建后、订阅在详情页被改过、换了用户，或超过
 * 主界面的刷新间隔。
 */
@EFragment(R.layout.spot_index_layout)
public class SpotFragment extends ContentFragment {

	/**
	 * This tab's position in MainTabActivity, used to ask whether its refresh interval has passed.
	 */
	private static final int TAB_INDEX = 1;

	@Bean
	NavigationFilterUIBase navigationFilterUI;
	@Bean
	SpotIndexListenerBase spotIndexListener;
	@Bean
	AppStateHelper appStateHelper;
	@Bean
	SpotIndexDataLoader dataLoader;

	@ViewById(R.id.empty)
	View emptyView;
	@ViewById(R.id.nav_radiogroup)
	RadioGroup navRadioGroup;
	@ViewById(R.id.spot_main_layout)
	LinearLayout mainLayout;
	@ViewById(R.id.more_variety)
	RadioButton moreVarietyButton;
	@ViewById(R.id.news_index_radiogroup)
	RadioGroup newsIndexRadioGroup;
	@ViewById(R.id.none_sub_bg)
	View noneSubBg;
	@ViewById(R.id.spot_listview)
	PullToRefreshListView spotListView;
	@ViewById(R.id.spot_index_moreLv)
	ListView moreListView;

	/** 已订阅列表是为哪个用户加载的。 */
	private String loadedUserId;

	/** 视图此时已绑定。 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The inherited navigationFilter field now refers to the category radio group, which
		// showNavigationFilter makes visible.
		navigationFilter = newsIndexRadioGroup;
		// The listener and the loader are bound before anything can trigger a load, because their
		// callbacks call into this fragment.
		spotIndexListener.init(this);
		dataLoader.attach(this);
		// Each category change reloads the more-varieties list for the newly selected category.
		navigationFilterUI.setCategoryChangeCallback(new Runnable() {
			@Override
			public void run() {
				loadMoreVarieties();
			}
		});
		navigationFilterUI.refresh();
	}

	@Override
	public void onResume() {
		super.onResume();
		boolean changed = appStateHelper.takeSpotSubscriptionChanged();
		String userId = appStateHelper.getUserId();
		FragmentActivity activity = getActivity();
		// Reload when the subscription changed elsewhere, when there is no adapter yet (first show
		// or rebuilt view), when the current user differs from the one the list was loaded for
		// (e.g. loadedUserId null and a non-null userId after login), or when the tab's refresh
		// interval has passed.
		if (changed || spotListView.getRefreshableView().getAdapter() == null
				|| (userId == null ? loadedUserId != null : !userId.equals(loadedUserId))
				|| (activity instanceof MainTabActivity && ((MainTabActivity) activity).shouldRefreshTab(TAB_INDEX))) {
			// 显示下拉刷新的“加载中”，再加载已订阅品种（刷新监听只在手指拉动时被调用）
			spotListView.setRefreshing();
			loadSubscribed();
		}
		// Reports the filter bar state again after onPause cleared it, so returning with "more"
		// selected restores back-key handling.
		setNavigationFilterShown(moreVarietyButton.isChecked());
	}

	/** 切到别的Tab时，返回键不再管这个Tab的筛选栏。 */
	@Override
	public void onPause() {
		setNavigationFilterShown(false);
		super.onPause();
	}

	/** 告诉主界面筛选栏是否显示，返回键据此先隐藏它。 */
	private void setNavigationFilterShown(boolean shown) {
		if (getActivity() instanceof MainTabActivity) {
			((MainTabActivity) getActivity()).setNavigationFilterShown(shown);
		}
	}

	public void loadSubscribed() {
		// Recorded when the request is sent, so onResume compares against the user this list
		// belongs to.
		loadedUserId = appStateHelper.getUserId();
		dataLoader.loadSubscribed();
	}

	/** list 为 null 表示加载失败，按没有订阅显示。 */
	public void setSubscribedList(List<SpotVariety> list) {
		// Nothing is bound while the view field is null.
		if (spotListView == null) {
			return;
		}
		// A fresh adapter each time; SpotBaseAdapter treats a null list as empty, so a failed load
		// shows the no-subscription background and still ends the refresh.
		spotListView.getRefreshableView().setAdapter(new SpotVarietyAdapter(getActivity(), list, false));
		spotIndexListener.showSubscribedResult(ListUtils.isEmpty(list));
	}

	/** 按筛选栏选中的分类加载更多品种；还没有分类时先加载分类。 */
	public void loadMoreVarieties() {
		// The category request and the variety request are sent back to back; varieties use
		// whatever category is selected now.
		if (!navigationFilterUI.hasCategories()) {
			dataLoader.loadCategories();
		}
		dataLoader.loadMoreVarieties(navigationFilterUI.getSelectedCategoryId());
	}

	public void setMoreVarieties(List<SpotVariety> list) {
		if (moreListView == null) {
			return;
		}
		moreListView.setAdapter(new SpotVarietyAdapter(getActivity(), list, true));
		// The empty view shows only when "more" is checked and the list is null or empty.
		emptyView.setVisibility(moreVarietyButton.isChecked() && ListUtils.isEmpty(list) ? View.VISIBLE : View.GONE);
	}

	public void setCategories(List<SpotCategory> categories) {
		navigationFilterUI.setCategories(categories);
	}

	/** “更多品种”显示时显示分类筛选栏，回到“我的自选”时隐藏。 */
	public void showNavigationFilter(boolean show) {
		setNavigationFilterShown(show);
		if (show) {
			navigationFilter.setVisibility(View.VISIBLE);
		} else {
			super.hideNavigationFilter();
			// The empty view belongs to the more-varieties list, so it is hidden together with the
			// bar.
			emptyView.setVisibility(View.GONE);
		}
	}

	/** 返回键：回到“我的自选”，筛选栏随之隐藏。 */
	@Override
	public void hideNavigationFilter() {
		// Checking my_variety fires SpotIndexListenerBase.onCheckedChanged, which calls
		// showNavigationFilter(false) to hide the bar.
		navRadioGroup.check(R.id.my_variety);
	}

	@Override
	public void onDestroy() {
		// The loader's calls are released only when the fragment itself is destroyed, not on view
		// rebuilds, matching attach's reuse of existing calls.
		dataLoader.release();
		super.onDestroy();
	}
}
