/*
 * Handles user actions on the price tab for SpotFragment. init runs once the views are bound: it
 * sets the pull labels and registers this object as the refresh, item-click and tab-change
 * listener. After that, a pull calls fragment.loadSubscribed, a tab change toggles the two lists
 * and the filter bar, and an item click opens the detail activity. The fragment calls
 * showSubscribedResult when data arrives, which ends the refresh.
 */
package fubao.android.ui.spot.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import fubao.android.R;
import fubao.android.model.spot.SpotVariety;
import fubao.android.ui.spot.SpotFragment;
import fubao.android.ui.spot.SpotListActivity_;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

/**
 * 现货首页的操作：下拉刷新已订阅列表，在“我的自选”和“更多品种”之间切换（再点“更多品种”重新
 * 加载），点一个品种打开它的详情页。
 */
@EBean
public class SpotIndexListenerBase implements OnRefreshListener<ListView>, AdapterView.OnItemClickListener,
		RadioGroup.OnCheckedChangeListener {

	@StringRes(R.string.pull_to_load)
	String pullToLoadText;
	@StringRes(R.string.release_to_load)
	String releaseToLoadText;
	@StringRes(R.string.refreshing)
	String refreshingText;
	@StringRes(R.string.pull_tips)
	String pullTipsText;
	@StringRes(R.string.release_to_refresh)
	String releaseToRefreshText;
	@StringRes(R.string.loading)
	String loadingText;
	@StringRes(R.string.pull_to_refresh)
	String pullToRefreshText;

	@RootContext
	Context parentContext;

	@ViewById(R.id.spot_listview)
	PullToRefreshListView refreshListView;
	@ViewById(R.id.none_sub_bg)
	View noSubBgView;
	@ViewById(R.id.spot_main_layout)
	LinearLayout mainLayout;
	@ViewById(R.id.spot_index_moreLv)
	ListView moreVarietyListView;
	@ViewById(R.id.more_variety)
	RadioButton moreVarietyButton;
	@ViewById(R.id.nav_radiogroup)
	RadioGroup navRadioGroup;

	/**
	 * Set by init; every callback uses it, so none may run before init.
	 */
	private SpotFragment fragment;

	/** 视图绑定之后调用（视图重建后再调用一次）。 */
	public void init(SpotFragment fragment) {
		this.fragment = fragment;
		// The labels apply only to the start loading layout, the one used for pull-down.
		ILoadingLayout labels = refreshListView.getLoadingLayoutProxy(true, false);
		labels.setPullLabel(pullToRefreshText);
		labels.setReleaseLabel(releaseToRefreshText);
		labels.setRefreshingLabel(refreshingText);
		labels.setLastUpdatedLabel(pullTipsText);
		// Setting the listeners again on a later init replaces the previous ones instead of adding
		// more.
		refreshListView.setOnRefreshListener(this);
		refreshListView.getRefreshableView().setOnItemClickListener(this);
		// Both lists share this item handler.
		moreVarietyListView.setOnItemClickListener(this);
		navRadioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		fragment.loadSubscribed();
	}

	/** 列表已加载（empty 为没有订阅任何品种）：显示或隐藏“未订阅”背景，结束下拉刷新。 */
	public void showSubscribedResult(boolean empty) {
		noSubBgView.setVisibility(empty ? View.VISIBLE : View.GONE);
		// Ends the refresh, whether the user pulled or onResume called setRefreshing.
		refreshListView.onRefreshComplete();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Reads the button state rather than checkedId, so every change in the group is handled
		// the same way.
		boolean more = moreVarietyButton.isChecked();
		mainLayout.setVisibility(more ? View.GONE : View.VISIBLE);
		moreVarietyListView.setVisibility(more ? View.VISIBLE : View.GONE);
		fragment.showNavigationFilter(more);
	}

	void onMoreVarietyClick() {
		fragment.loadMoreVarieties();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is taken from the parent's own adapter, and anything that isn't a SpotVariety
		// is ignored by the check below.
		Object item = parent.getAdapter().getItem(position);
		if (item instanceof SpotVariety) {
			SpotVariety variety = (SpotVariety) item;
			// The detail page gets the variety's mvid and name as extras.
			parentContext.startActivity(new Intent(parentContext, SpotListActivity_.class)
					.putExtra("mvid", variety.getMvid())
					.putExtra("mvName", variety.getName()));
		}
	}
}
