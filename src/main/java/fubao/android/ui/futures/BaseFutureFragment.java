/*
 * Runs the futures tab. One list shows the saved my-list, a chosen category or search results, as
 * searchType and category decide. initViews attaches the adapter and the three service beans, then
 * loads the categories and the current list. reloadData shows cached rows first and asks the
 * services for fresh ones, and the public show methods put the results on screen. The my-list is
 * cached in FuturesCache and mirrored into the FutureEntity table, so it shows before the server
 * answers. Quotes refresh only between onResume and onPause.
 */
package fubao.android.ui.futures;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;

import fubao.android.R;
import fubao.android.commons.ActivityRoutes;
import fubao.android.commons.FuturesPages;
import fubao.android.db.DatabaseHelper;
import fubao.android.model.entity.FutureCategory;
import fubao.android.model.futures.FutureContract;
import fubao.android.model.futures.FutureEntity;
import fubao.android.ui.ContentFragment;
import fubao.android.ui.futures.adapter.FutureIndexService;
import fubao.android.ui.futures.adapter.IndexService;
import fubao.android.ui.futures.data.FuturesCache;
import fubao.android.ui.futures.model.FuturesSearchType;
import fubao.android.ui.futures.service.FutureQuoteService;
import fubao.android.ui.futures.widget.FutureTopSelector;
import fubao.android.util.Logger;
import fubao.android.util.StringUtils;
import fubao.android.util.ToastUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FocusChange;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ItemLongClick;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.OrmLiteDao;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 期货标签页：用户的自选合约（或下拉选的一个品种、或搜索结果）及其最新行情。
 * 点一行打开合约图表，长按可加入/删除自选或设置预警；从图表页或订阅编辑回来（请求 10001）时重新载入。
 * 返回键依次收起搜索框、品种下拉、搜索结果（MainTabActivity 调用）。
 */
@EFragment(R.layout.futureindex_new)
public class BaseFutureFragment extends ContentFragment implements FutureTopSelector.OnCategorySelectedListener {

	/** 品种下拉里"自选"的代码，也是 FuturesCache 里自选列表的键 */
	public static final String MY_LIST = "my";
	/**
	 * Shared by the subscribe screen and the chart screen. reloadData runs on return from either,
	 * whatever the result code.
	 */
	static final int REQUEST_RELOAD = 10001;

	@SystemService
	LayoutInflater layoutInflater;
	@OrmLiteDao(helper = DatabaseHelper.class, model = FutureEntity.class)
	Dao<FutureEntity, String> futureDao;
	@Bean
	IndexService indexService;
	@Bean
	FutureIndexService futureIndexService;
	@Bean
	FutureQuoteService futureQuoteService;
	@Bean
	FutureTopSelector topSelector;

	@ViewById(R.id.futures_search_btn)
	Button searchButton;
	@ViewById(R.id.mainTabTitle)
	TextView mainTabTitle;
	@ViewById(R.id.mainTabBtn)
	Button mainTabButton;
	@ViewById(R.id.future_top_selector)
	RelativeLayout topSelectorLayout;
	@ViewById(R.id.listView)
	ListView listView;
	@ViewById(R.id.search_view)
	LinearLayout searchView;
	@ViewById(R.id.search_view_title)
	TextView searchViewTitle;
	@ViewById(R.id.future_index_top)
	LinearLayout indexTopLayout;
	@ViewById(R.id.filter_view)
	LinearLayout filterView;
	@ViewById(R.id.zdf)
	TextView changePercentText;
	@ViewById(R.id.zd)
	TextView changeText;
	@ViewById(R.id.future_triangle)
	ImageView triangleImage;
	@ViewById(R.id.MainTitle)
	RelativeLayout mainTitleLayout;
	@ViewById(R.id.futures_search_edit)
	EditText searchEdit;

	/** 当前列表：自选、一个品种或搜索结果 */
	private int searchType = FuturesSearchType.DEFAULTTYPE.getValue();
	/**
	 * Starts on the my-list, so the first load shows the saved contracts.
	 */
	private FutureCategory category = myListCategory();
	/**
	 * The text of the last search. showSearchResult ignores results for any other keyword, and
	 * resetSearch clears it.
	 */
	private String keyword;
	/**
	 * Looked up in initViews. The ListView shows it whenever the adapter is empty, and its text
	 * changes with the kind of list.
	 */
	private TextView emptyText;

	/**
	 * A new object on each call; the code compares categories by code, never by identity.
	 */
	private static FutureCategory myListCategory() {
		FutureCategory my = new FutureCategory();
		my.setCode(MY_LIST);
		my.setName("自选");
		return my;
	}

	@AfterViews
	void initViews() {
		mainTabTitle.setText("期货");
		mainTabButton.setText("订阅");
		emptyText = (TextView) getView().findViewById(R.id.future_empty);
		listView.setEmptyView(emptyText);
		listView.setAdapter(indexService);
		// The services are attached before anything loads, so the first answers already have a
		// fragment and an adapter to fill.
		futureIndexService.attach(this);
		futureQuoteService.attach(this, indexService);
		topSelector.attach(topSelectorLayout, triangleImage,
				(TextView) topSelectorLayout.findViewById(R.id.future_top_title), this);
		topSelector.setLabel(category.getName());

		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSearchClick();
			}
		});
		mainTabButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getActivity(), FuturesPages.subscribeActivity), REQUEST_RELOAD);
			}
		});
		View.OnClickListener columnListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// One listener serves both headers, told apart by which view was clicked.
				showChangeColumn(v == changeText ? IndexService.SHOW_CHANGE : IndexService.SHOW_PERCENT);
			}
		};
		changeText.setOnClickListener(columnListener);
		changePercentText.setOnClickListener(columnListener);
		// The mode is kept by indexService, so a rebuilt view shows the same column again.
		showChangeColumn(indexService.getChangeMode());
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					onSearchClick();
					return true;
				}
				return false;
			}
		});
		searchView.setVisibility(View.GONE);

		// Both loads start last, after every view and bean is wired.
		futureIndexService.loadCategories();
		reloadData();
	}

	/** 涨跌列显示涨跌额或涨跌幅，表头标出当前的一个 */
	private void showChangeColumn(int mode) {
		indexService.setChangeMode(mode);
		changeText.setSelected(mode == IndexService.SHOW_CHANGE);
		changePercentText.setSelected(mode == IndexService.SHOW_PERCENT);
	}

	@OnActivityResult(REQUEST_RELOAD)
	void reloadData() {
		// In search mode a reload repeats the search, for example after returning from the chart,
		// so marks such as subscribed are refreshed.
		if (searchType == FuturesSearchType.SERACHTYPE.getValue()) {
			futureIndexService.search(keyword);
			return;
		}
		List<FutureContract> cached = FuturesCache.get().get(category.getCode());
		// The table is read only when the cache has no my-list, such as after onListChanged or at
		// the first start.
		if (cached == null && MY_LIST.equals(category.getCode())) {
			cached = loadSavedList();
		}
		// With nothing cached, the current rows stay until the server answers.
		if (cached != null) {
			indexService.setRows(cached);
		}
		if (MY_LIST.equals(category.getCode())) {
			futureIndexService.loadMyContracts();
		} else {
			futureIndexService.loadCategory(category.getCode());
		}
	}

	/** 上次保存的自选，按原顺序；还没有时为 null */
	private List<FutureContract> loadSavedList() {
		if (futureDao == null) {
			return null;
		}
		try {
			// Ascending sortOrder restores the order saveList wrote.
			List<FutureEntity> entities = futureDao.queryBuilder().orderBy("sortOrder", true).query();
			// An empty table is treated the same as no saved list.
			if (entities.isEmpty()) {
				return null;
			}
			List<FutureContract> list = new ArrayList<FutureContract>();
			for (FutureEntity entity : entities) {
				list.add(entity.toContract());
			}
			return list;
		} catch (SQLException e) {
			Logger.error("读取自选表出错了", e);
			return null;
		}
	}

	private void saveList(final List<FutureContract> list) {
		if (futureDao == null) {
			return;
		}
		try {
			// The whole table is replaced in one batch call. Saving [A, B, C] deletes every row
			// and then writes (A, 0), (B, 1), (C, 2), so the table mirrors the list.
			futureDao.callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					futureDao.deleteBuilder().delete();
					for (int i = 0; i < list.size(); i++) {
						futureDao.create(new FutureEntity(list.get(i), i));
					}
					return null;
				}
			});
		} catch (Exception e) {
			Logger.error("保存自选表出错了", e);
		}
	}

	/** 行情刷新之后重画列表（子类放到主线程） */
	@UiThread
	public void refreshOnMainThread() {
		// Runs on the main thread whichever thread calls it, since the adapter may only be changed
		// there.
		indexService.notifyDataSetChanged();
	}

	/** 一个列表到了（category 为 MY_LIST 时是自选）：缓存，是当前列表就显示并开始刷新行情 */
	public void showContracts(String categoryCode, List<FutureContract> contracts) {
		// Always cached, even when it is not on screen, so switching to that category later shows
		// it at once.
		FuturesCache.get().put(categoryCode, contracts);
		if (MY_LIST.equals(categoryCode)) {
			// Only the my-list is written to the table.
			saveList(contracts);
		}
		// A list for another category, or one that arrives while search results are shown, is
		// cached but not displayed.
		if (searchType != FuturesSearchType.SERACHTYPE.getValue() && categoryCode.equals(category.getCode())) {
			emptyText.setText(MY_LIST.equals(categoryCode) ? "还没有自选合约，搜索合约后长按加入" : "该品种暂无合约");
			indexService.setRows(contracts);
			futureQuoteService.watch(contracts);
		}
	}

	public void showSearchResult(String resultKeyword, List<FutureContract> contracts) {
		// Late results are dropped. If "cu" is searched and then "al", results for "cu" arriving
		// afterwards are ignored; after resetSearch the keyword is null, so every result is
		// ignored.
		if (!resultKeyword.equals(keyword)) {
			return;
		}
		// Switching to search mode makes later reloads repeat this search.
		searchType = FuturesSearchType.SERACHTYPE.getValue();
		topSelector.setLabel("搜索结果");
		searchViewTitle.setText("“" + keyword + "”找到 " + contracts.size() + " 个合约");
		emptyText.setText("没有找到合约");
		indexService.setRows(contracts);
		futureQuoteService.watch(contracts);
	}

	/** 下拉的品种：自选在最前 */
	public void showCategories(List<FutureCategory> categories) {
		List<FutureCategory> all = new ArrayList<FutureCategory>();
		all.add(myListCategory());
		all.addAll(categories);
		topSelector.setCategories(all);
	}

	/** 列表请求失败（已提示）：列表还空着时空白处显示加载失败 */
	public void showLoadFailed() {
		// Rows already shown are kept, and only an empty list says the load failed.
		if (indexService.getCount() == 0) {
			emptyText.setText("加载失败");
		}
	}

	/** 加入/删除自选成功 */
	public void onListChanged(boolean added) {
		ToastUtils.show(getActivity(), added ? "已加入自选" : "已删除自选", Toast.LENGTH_SHORT);
		// Dropping the cached my-list makes reloadData read the table and then ask the server
		// again.
		FuturesCache.get().remove(MY_LIST);
		reloadData();
	}

	@Override
	public void onCategorySelected(FutureCategory selected) {
		// Closing search and resetting also reloads the list for the new category.
		category = selected;
		hideSearch();
		resetSearch();
	}

	/** 搜索按钮：搜索框没打开时打开它，打开着就按输入的关键字搜索 */
	void onSearchClick() {
		if (!isSearchVisible()) {
			searchView.setVisibility(View.VISIBLE);
			mainTitleLayout.setVisibility(View.GONE);
			searchViewTitle.setText("输入合约代码或名称");
			searchEdit.requestFocus();
			return;
		}
		// Trimmed, so input of only spaces counts as empty and shows the toast.
		String text = searchEdit.getText().toString().trim();
		if (StringUtils.isEmpty(text)) {
			ToastUtils.show(getActivity(), "请输入合约代码或名称", Toast.LENGTH_SHORT);
			return;
		}
		// Set before the search starts, so showSearchResult accepts its results.
		keyword = text;
		searchViewTitle.setText("正在搜索“" + keyword + "”");
		futureIndexService.search(keyword);
	}

	@FocusChange(R.id.futures_search_edit)
	void onSearchFocusChange(View v, boolean hasFocus) {
		InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (hasFocus) {
			manager.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
		} else {
			// Losing focus, including through hideSearch's clearFocus, also closes the keyboard.
			manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/** 打开合约图表：带上整个列表（上一个/下一个）和自选代码 */
	@ItemClick(R.id.listView)
	void onListItemClick(int position) {
		Intent intent = new Intent(getActivity(), FutureChartActivity_.class);
		intent.putExtra("data", indexService.getItem(position));
		// The whole row list goes along so the chart can step to the previous or next contract
		// from position.
		intent.putExtra("list", indexService.getRows());
		intent.putExtra("position", position);
		intent.putStringArrayListExtra("optionList", myCodes());
		startActivityForResult(intent, REQUEST_RELOAD);
	}

	/**
	 * Taken from the cached my-list, so the list is empty when none is cached.
	 */
	private ArrayList<String> myCodes() {
		ArrayList<String> codes = new ArrayList<String>();
		List<FutureContract> mine = FuturesCache.get().get(MY_LIST);
		if (mine != null) {
			for (FutureContract contract : mine) {
				codes.add(contract.getCode());
			}
		}
		return codes;
	}

	/** 长按：加入或删除自选、预警设置 */
	@ItemLongClick(R.id.listView)
	boolean onListItemLongClick(int position) {
		final FutureContract contract = indexService.getItem(position);
		// Read when the dialog opens, so the first item adds or removes according to the state at
		// that moment.
		final boolean subscribed = contract.getIsSubscribe();
		new AlertDialog.Builder(getActivity()).setTitle(contract.getName())
				.setItems(new String[] { subscribed ? "删除自选" : "加入自选", "预警设置" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 1 is the alarm setting; item 0 toggles the my-list.
						if (which == 1) {
							startActivity(new Intent(getActivity(), ActivityRoutes.detailActivity).putExtra("data", contract));
						} else if (subscribed) {
							futureIndexService.remove(contract.getCode());
						} else {
							futureIndexService.add(contract.getCode());
						}
					}
				}).show();
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Quotes refresh only while the tab is resumed; onPause stops them.
		futureQuoteService.start();
	}

	@Override
	public void onPause() {
		futureQuoteService.stop();
		super.onPause();
	}

	/** 视图没了（切到别的标签也会）就不再收回复，回来时 initViews 重新接上 */
	@Override
	public void onDestroyView() {
		// Replies that come after the view is gone no longer reach views that no longer exist.
		futureIndexService.release();
		futureQuoteService.release();
		topSelector.dismiss();
		super.onDestroyView();
	}

	/** 归还子类 onCreate 取的数据库 */
	@Override
	public void onDestroy() {
		DatabaseHelper.release();
		super.onDestroy();
	}

	public boolean isSearchVisible() {
		// Null-safe, so it can be called before the views are bound.
		return searchView != null && searchView.getVisibility() == View.VISIBLE;
	}

	public void hideSearch() {
		searchEdit.clearFocus();
		searchView.setVisibility(View.GONE);
		mainTitleLayout.setVisibility(View.VISIBLE);
	}

	public boolean isDropdownShown() {
		return topSelector.isShowing();
	}

	public void hideDropdown() {
		topSelector.dismiss();
	}

	public int getSearchType() {
		return searchType;
	}

	/** 离开搜索结果，显示当前品种（或自选）的列表 */
	public void resetSearch() {
		keyword = null;
		// The my-list uses the default type; any other category uses the category type.
		searchType = MY_LIST.equals(category.getCode()) ? FuturesSearchType.DEFAULTTYPE.getValue()
				: FuturesSearchType.CATEGORYTYPE.getValue();
		topSelector.setLabel(category.getName());
		// The old rows are cleared first, so a list from a different category never lingers while
		// the new one loads.
		indexService.setRows(null);
		reloadData();
	}
}
