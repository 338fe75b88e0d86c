/*
 * Displays one futures contract on three pager pages: an intraday chart, a K-line chart and a
 * history list for a date range. initViews inflates the pages, wires the tabs and listeners, fills
 * in a default date range and opens tab 0. switchTab asks dataLoader for a page's data only when
 * that page's cached list is empty, and the loader's results come back through showChartData,
 * showKLineData and showHistory. A static RefreshRunnable schedules quote refreshes one minute
 * apart while tab 0 is in use: onCreate clears it, onStop cancels it and onResume schedules it
 * again.
 */
package fubao.android.ui.futures;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshStickyListHeader;

import fubao.android.R;
import fubao.android.data.model.ContractInfo;
import fubao.android.model.futures.FutureContract;
import fubao.android.commons.ActivityRoutes;
import fubao.android.commons.widgets.dialog.DatePickerFactory;
import fubao.android.db.DatabaseHelper;
import fubao.android.util.ToastUtils;
import fubao.android.ui.BaseActivity;
import fubao.android.ui.futures.adapter.ChartPagerAdapter;
import fubao.android.ui.futures.adapter.FutureHistoryAdapter;
import fubao.android.ui.futures.util.FutureFormatter;
import fubao.android.ui.futures.listener.ChartConfig;
import fubao.android.ui.futures.listener.DateTouchListener;
import fubao.android.ui.futures.listener.TabClickListener;
import fubao.android.ui.futures.listener.TabController;
import fubao.android.ui.futures.loader.FuturesDataLoader;
import fubao.android.ui.futures.widget.ChartView;
import fubao.android.ui.futures.widget.FuutreViewPager;
import fubao.android.ui.futures.widget.KLineView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.future_chart_main)
public class FutureChartActivity extends BaseActivity {
	
	/**
	 * Static, so it outlives a single activity instance; showChartData creates it only when it is
	 * null, which is why onCreate resets it.
	 */
	static RefreshRunnable refreshRunnable;

	Handler handler;
	EditText startDateEdit;
	EditText endDateEdit;
	private Button searchButton;
	@ViewById(R.id.vPager) FuutreViewPager viewPager;
	@ViewById(R.id.myRadioButton1) RadioButton tabRadioOne;
	@ViewById(R.id.myRadioButton2) RadioButton tabRadioTwo;
	@ViewById(R.id.myRadioButton3) RadioButton tabRadioThree;
	/**
	 * setupHeader reassigns the header fields to widgets inside page 0 or page 1, so they point
	 * into whichever chart page it was last called for.
	 */
	private TextView buyPriceText;
	private TextView buyVolText;
	private TextView openText;
	private TextView sellPriceText;
	private TextView sellVolText;
	private TextView highText;
	private TextView holdText;
	private TextView lastClearingText;
	private TextView lowText;
	private TextView volumeText;
	private TextView closeText;
	private TextView jsPriceText;
	private TextView nameText;
	private TextView changeText;
	private TextView newsText;
	private ImageView changeIcon;
	@ViewById(R.id.future_title) TextView titleText;
	@ViewById(R.id.future_option) Button optionButton;
	@ViewById(R.id.future_index_title) RelativeLayout indexTitleLayout;
	@ViewById(R.id.progress_optional) ProgressBar progressBar;
	private PullToRefreshStickyListHeader historyList;
	private TextView emptyText;

	private Calendar calendar;
	/**
	 * Months are stored 1-based, as shown in the date fields; showDatePicker subtracts one before
	 * opening a dialog.
	 */
	int endYear, endMonth, endDay;
	int startYear, startMonth, startDay;
	private DatePickerDialog startDatePicker;
	private DatePickerDialog endDatePicker;
	
	@Extra("data") FutureContract contract;
	@Extra("list") ArrayList<FutureContract> contractList;
	@Extra("position") int position;
	@Extra("optionList") ArrayList<String> optionList;
	
	@Bean FuturesDataLoader dataLoader;
	@Bean FutureHistoryAdapter historyAdapter;
	@Bean TabController tabController;
	@Bean DateTouchListener touchListener;
	@Bean ChartConfig progressController;

	
	/**
	 * Set by onStop, so onResume restarts refreshing only after a real stop and not on the first
	 * resume.
	 */
	private boolean wasStopped;
	
	int currentTab = 0;
	private ChartView chartView;
	private KLineView klineView;

	private List<View> pageViews;
	
	/**
	 * Per-page caches: an empty list makes switchTab fetch that page again, and clearData empties
	 * all three.
	 */
	private List<FutureContract> chartItems;
	private List<FutureContract> klineItems;
	private List<FutureContract> historyItems;
	
	/**
	 * Quote behind the intraday chart. When it is null, tab 0 reloads and onQuoteUpdate ignores
	 * pushed quotes.
	 */
	private ContractInfo latestQuote;

	/**
	 * Rebinds every header field to the widgets inside page tab, so later bindQuote calls write
	 * into that page; callers pass only 0 or 1. Landscape hides the top block, the tab group
	 * (found in the activity layout, not the page) and the index title, and portrait shows them
	 * again.
	 */
	private void setupHeader(Configuration configuration, int tab) {
		View currentView = pageViews.get(tab);
		LinearLayout topView = (LinearLayout) currentView.findViewById(R.id.future_top);
		buyPriceText = (TextView) currentView.findViewById(R.id.future_buyprice);
		buyVolText = (TextView) currentView.findViewById(R.id.future_buyvol);
		openText = (TextView) currentView.findViewById(R.id.future_open);
		sellPriceText = (TextView) currentView.findViewById(R.id.future_sellprice);
		sellVolText = (TextView) currentView.findViewById(R.id.future_sellvol);
		highText = (TextView) currentView.findViewById(R.id.future_high);
		holdText = (TextView) currentView.findViewById(R.id.future_hold);
		lastClearingText = (TextView) currentView.findViewById(R.id.future_last_clearing);
		lowText = (TextView) currentView.findViewById(R.id.future_low);
		volumeText = (TextView) currentView.findViewById(R.id.future_volume);
		closeText = (TextView) currentView.findViewById(R.id.future_close);
		jsPriceText = (TextView) currentView.findViewById(R.id.future_jsprice);
		nameText = (TextView) currentView.findViewById(R.id.future_name);
		changeText = (TextView) currentView.findViewById(R.id.future_zdf);
		newsText = (TextView) currentView.findViewById(R.id.future_news);
		changeIcon = (ImageView) currentView.findViewById(R.id.future_zd);
		
		RadioGroup myRadioGroup = (RadioGroup) findViewById(R.id.myRadioGroup);
        if (Configuration.ORIENTATION_LANDSCAPE == configuration.orientation) {
        	topView.setVisibility(View.GONE);
        	myRadioGroup.setVisibility(View.GONE);
        	indexTitleLayout.setVisibility(View.GONE);
        } else {
        	topView.setVisibility(View.VISIBLE);
        	myRadioGroup.setVisibility(View.VISIBLE);
    		indexTitleLayout.setVisibility(View.VISIBLE);
        }
	}


	/**
	 * Clears the loading and no-data flags on both charts, so a tab switch or a stop never leaves
	 * a stale spinner or empty message behind.
	 */
	private void resetCharts() {
        chartView.setNoData(false);
        chartView.finishLoading();
        
        klineView.finishLoading();
        klineView.setNoData(false);
	}

	/**
	 * Returns the field text when FutureFormatter accepts it. Otherwise it focuses the field,
	 * shows a toast and returns null, which callers must handle.
	 */
	private String validStartDate() {
		String start = null;
		if (FutureFormatter.isValidDate(startDateEdit.getText().toString())) {
			start = startDateEdit.getText().toString();
		} else {
			startDateEdit.setFocusable(true);
			startDateEdit.requestFocus();
			startDateEdit.setFocusableInTouchMode(true);
			ToastUtils.show(getBaseContext(), "时间输入不正确", Toast.LENGTH_SHORT);
		}
		return start;
	}
	
	private String validEndDate() {
		String end = null;
		if (FutureFormatter.isValidDate(endDateEdit.getText().toString())) {
			end = endDateEdit.getText().toString(); 
		} else {
			endDateEdit.setFocusable(true);
			endDateEdit.requestFocus();
			endDateEdit.setFocusableInTouchMode(true);
			ToastUtils.show(getBaseContext(), "时间输入不正确", Toast.LENGTH_SHORT);
		}
		return end;
	}

	/**
	 * Records the tab and asks for that page's data only when nothing is cached, so going back to
	 * a filled tab sends no request.
	 */
	public final void switchTab(int tab) {
		this.currentTab = tab;
		String code = contract.getCode();
		switch (tab) {
		case 0:
			resetCharts();
			
			// A missing quote forces a full reload even when points are cached. The lists are
			// cleared first because showChartData appends to chartItems.
			if (chartItems.size() == 0 || latestQuote == null) {
				chartItems.clear();
				latestQuote = null;
				chartView.reload();
				dataLoader.loadQuote(code);
			}
			
			if (refreshRunnable != null) {
				// Removing before posting keeps at most one refresh pending; the delay is one
				// minute.
				handler.removeCallbacks(refreshRunnable);
				handler.postDelayed(refreshRunnable, DateUtils.MINUTE_IN_MILLIS);
			}
			
			break;
		
		case 1:
			resetCharts();
			
			// currentTab was just set to 1, so this branch requests the quote on every switch to
			// tab 1, refreshing the header even when K-line data is cached.
			if (currentTab == 1) {
				dataLoader.loadQuote(code);
			}
			
			if (klineItems.size() == 0) {
				klineView.reload();
				dataLoader.loadKLine(code);
			}
			break;
		case 2:
			resetCharts();
			
			if (historyItems.size() == 0) {
				// The empty list goes to the adapter before the load, so old rows disappear; an
				// invalid date in either field is passed to loadHistory as null.
				historyAdapter.setItems(historyItems);
				dataLoader.loadHistory(code, validStartDate(), validEndDate());
			}
			break;
		default:
			break;
		}
	}

	@Click(R.id.future_option)
	final void onOptionClick(View optionButton) {
		// updateOptionButton sets the tag: 1 for a subscribed contract, and any other value means
		// add. The tag must exist before the first click, because unboxing a missing tag throws.
		int tag = (Integer) optionButton.getTag();
		if (tag == 1) {
			progressController.handleOptionClick(optionButton);
		} else {
			this.optionButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			dataLoader.addToMyList(contract, "uol1", false);
		}
	}

	public final void setContract(FutureContract data) {
		this.contract = data;
	}

	public final void showContract(FutureContract newData, int tab) {
		updateOptionButton(newData.getIsSubscribe(), tab);
		this.contract = newData;
		
		FutureFormatter.bindQuote(newData, 
				changeIcon, buyPriceText, buyVolText, openText, 
				sellPriceText, sellVolText, highText, holdText, lastClearingText,
				 lowText, volumeText, closeText, jsPriceText, nameText, changeText, newsText);
	}
	
	/**
	 * A null list means no data: the chart is cleared, flagged as empty and redrawn. Otherwise the
	 * cache is replaced, not appended to, and drawn asynchronously. The progress controller is
	 * notified either way.
	 */
	public final synchronized void showKLineData(List<FutureContract> newItems) {
		if (newItems == null) {
			klineView.clearData();
			klineView.finishLoading();
			klineView.setNoData(true);
			klineView.refreshAsync();
			progressController.onKLineLoaded(1);
		} else {
			klineItems.clear();
			klineView.setNoData(false);
			
			klineItems.addAll(newItems);
			
			klineView.loadDataAsync(klineItems);
			progressController.onKLineLoaded(1);
		}
	}

	/**
	 * Unlike the K-line path, points are appended to chartItems, so callers clear it first, as
	 * switchTab does. A null quote shows the no-data state. Otherwise setSumdot is filled from
	 * calcSumDot before setQuotes draws.
	 */
	public final void showChartData(List<FutureContract> newItems, ContractInfo quote) {
		if (quote == null) {
			chartView.clearPoints();
			chartView.clearQuotes();
			chartView.finishLoading();
			chartView.setNoData(true);
			chartView.refreshAsync();
			progressController.onChartLoaded(1);
			ChartDataHelper.updateChart(chartView);
		} else {
			chartItems.addAll(newItems);
			
			latestQuote = quote;
			quote.setSumdot(FutureFormatter.calcSumDot(quote));
			chartView.finishLoading();
			chartView.setQuotes(chartItems, quote, true);

			// The first successful load starts the one-minute refresh cycle; later loads leave the
			// pending runnable alone.
			if (refreshRunnable == null) {
				refreshRunnable = new RefreshRunnable(this);
				handler.postDelayed(refreshRunnable, DateUtils.MINUTE_IN_MILLIS);
			}
			
			progressController.onChartLoaded(1);
			ChartDataHelper.updateChart(chartView);
		}
	}

	/**
	 * Tab 1 hides the button behind the progress bar, and any other tab shows it. The tag written
	 * below decides what onOptionClick does: 1 when subscribed, 2 when not.
	 */
	public final void updateOptionButton(boolean isSubscribed, int tab) {
		// 判断是否显示添加按钮
		if (tab == 1) {
			optionButton.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			optionButton.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}

		if (isSubscribed) {
			optionButton.setTag(1);
			optionButton.setText("更多");
		} else {
			optionButton.setTag(2);
			optionButton.setText("添加");
		}
	}
	
	/**
	 * The pages are inflated in index order (0 chart, 1 K-line, 2 history), and every
	 * pageViews.get call and tab number relies on that order. The lists, pages, loader attachment
	 * and adapter must all exist before switchTab(0) sends the first requests.
	 */
	@AfterViews final void initViews() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        
		handler = new Handler();
        
		pageViews = new ArrayList<View>();
		chartItems = new ArrayList<FutureContract>();
        klineItems = new ArrayList<FutureContract>();
        historyItems = new ArrayList<FutureContract>();
        
		LayoutInflater inflater = getLayoutInflater();
		pageViews.add(inflater.inflate(R.layout.future_chart, null));
		pageViews.add(inflater.inflate(R.layout.future_kline, null));
		pageViews.add(inflater.inflate(R.layout.future_history, null));
        
		// init chartView
		chartView = (ChartView) pageViews.get(0).findViewById(R.id.chartView);
		chartView.setActivity(this);
		
		// init klineView
		klineView = (KLineView) pageViews.get(1).findViewById(R.id.klineView);
		klineView.setActivity(this);

		chartView.setTargetView(pageViews.get(0));
		klineView.setTargetView(pageViews.get(1));
		
		// init history view
		startDateEdit = (EditText) pageViews.get(2).findViewById(R.id.startdate);
		endDateEdit = (EditText) pageViews.get(2).findViewById(R.id.enddate);
		searchButton = (Button) pageViews.get(2).findViewById(R.id.soso);
		historyList = (PullToRefreshStickyListHeader) pageViews.get(2).findViewById(R.id.listView01);
		// Pull-to-refresh is off, so pulling the history list never reloads it.
		historyList.setMode(Mode.DISABLED);
		emptyText = (TextView) pageViews.get(2).findViewById(R.id.datalist);
		
		viewPager.setAdapter(new ChartPagerAdapter(pageViews));

		viewPager.setCurrentItem(0);
		showPage(0);
		
		if (currentTab < 2) {
			setupHeader(getResources().getConfiguration(), currentTab);
		}
		
		
		tabController.bindTabs(tabRadioOne, tabRadioTwo, tabRadioThree);
		tabController.bindPager(viewPager);

		viewPager.setOnPageChangeListener(tabController);
		// A limit of 3 keeps all three pages alive, so the chart state and header views survive
		// swiping.
		viewPager.setOffscreenPageLimit(3);
		
		dataLoader.attach(this);
		
		historyList.setAdapter(historyAdapter);
		showTitle(contract.getName());
		
		switchTab(0);
		
		tabRadioOne.setChecked(true);
		tabRadioOne.setOnClickListener(new TabClickListener(0, viewPager));
		tabRadioTwo.setOnClickListener(new TabClickListener(1, viewPager));
		tabRadioThree.setOnClickListener(new TabClickListener(2, viewPager));
        
		startDateEdit.setOnTouchListener(touchListener);
		endDateEdit.setOnTouchListener(touchListener);
		
		searchButton.setOnClickListener(progressController);
		
		// 设置当前日期
		calendar = Calendar.getInstance();
		endYear = calendar.get(Calendar.YEAR);
		endMonth = calendar.get(Calendar.MONTH) + 1;
		endDay = calendar.get(Calendar.DAY_OF_MONTH);
		calendar.add(Calendar.MONTH, -5);
		startYear = calendar.get(Calendar.YEAR);
		startMonth = calendar.get(Calendar.MONTH) + 1;
		startDay = calendar.get(Calendar.DAY_OF_MONTH);
		startDateEdit.setText(new StringBuilder()
			.append(FutureFormatter.formatYear(startYear)).append(FutureFormatter.formatMonth(startMonth))
			.append(FutureFormatter.formatDay(startDay)).toString());
		endDateEdit.setText(new StringBuilder()
			.append(FutureFormatter.formatYear(endYear)).append(FutureFormatter.formatMonth(endMonth))
			.append(FutureFormatter.formatDay(endDay)).toString());
	}

	/**
	 * Chart pages rebind the header and make their chart the pager's touch exclusion view; the
	 * history page clears the exclusion.
	 */
	public final void showPage(int page) {
		switch (page) {
		case 0:
			setupHeader(getResources().getConfiguration(), 0);
			viewPager.setTouchExclusionView(chartView);
			break;
		case 1:
			setupHeader(getResources().getConfiguration(), 1);
			viewPager.setTouchExclusionView(klineView);
			break;
		case 2:
			viewPager.setTouchExclusionView(null);
			break;
		default:
			break;
		}
	}

	public final void onQuoteUpdate(FutureContract newData) {
		// Pushed quotes are merged only while tab 0 is current, the code matches this contract and
		// a base quote exists. mergeQuote returns the list to keep, and its first item then fills
		// the header.
		if (currentTab != 0 || !contract.getCode().equals(newData.getCode()) || latestQuote == null) return;
		
		chartItems = FutureFormatter.mergeQuote(latestQuote, chartItems, newData);
		showContract(chartItems.get(0), 0);
		chartView.setQuotes(chartItems, latestQuote, false);
	}
	
	public final void showTitle(String title) {
		titleText.setText(title);
	}

	public final void showKLine(List<FutureContract> result) {
		if (result != null && result.size() > 0) {
			klineView.loadDataAsync(result);
		}
	}

	public final void setPosition(int position) {
		this.position = position;
	}
	
	/**
	 * An empty or null result empties the list and shows the empty text.
	 */
	public final synchronized void showHistory(List<FutureContract> result) {		
		if (result == null || result.size() == 0) {
			emptyText.setVisibility(View.VISIBLE);
			historyItems.clear();
			historyAdapter.setItems(historyItems);
		} else {
			emptyText.setVisibility(View.GONE);
			historyItems.clear();
			historyItems.addAll(result);
			historyAdapter.setItems(result);
		}
	}
	
	/**
	 * Id of the date field the open picker edits, set by showDatePicker.
	 */
	int pickerTarget = 0;

	DatePickerDialog.OnDateSetListener dateSetListener = new DateSetListener(this);
	
	/**
	 * A value of 1 opens the start picker and anything else opens the end picker; month - 1 undoes
	 * the +1 applied in initViews.
	 */
	public final void showDatePicker(int which) {
		if (which == 1) {
			pickerTarget = R.id.startdate;
			startDatePicker = DatePickerFactory.createDatePicker(this, dateSetListener, startYear, startMonth - 1, startDay);
			startDatePicker.show();
		} else {
			pickerTarget = R.id.enddate;
			endDatePicker = DatePickerFactory.createDatePicker(this, dateSetListener, endYear, endMonth - 1, endDay);
			endDatePicker.show();
		}
	}

	/**
	 * Drops the shared runnable reference and all three caches, so each tab fetches again on its
	 * next switch.
	 */
	public final void clearData() {
		refreshRunnable = null;
		chartItems.clear();
        klineItems.clear();
        historyItems.clear();
	}

	public final void openDetail() {
		Intent intent = new Intent(this, ActivityRoutes.detailActivity);
		intent.putExtra("data", contract);
		startActivity(intent);
	}
	
	public final void onRemoveClick() {
		optionButton.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		dataLoader.removeFromMyList(contract, "uol2", false);
	}


	public final List<String> getOptionList() {
		return optionList;
	}


	public final ChartConfig getProgressController() {
		return progressController;
	}

	public final ArrayList<FutureContract> getContractList() {
		return contractList;
	}

	public final int getCurrentTab() {
		return currentTab;
	}
	
	public final int getPosition() {
		return position;
	}


	/* 刷新当前合约 */
	public final void refreshData() {
		dataLoader.refreshQuote(contract.getCode());
	}

	/**
	 * Removes the pending post and drops the reference, so showChartData or onResume can create a
	 * fresh runnable.
	 */
	public final void cancelRefresh() {
		if (refreshRunnable != null) {
			handler.removeCallbacks(refreshRunnable);
			refreshRunnable = null;
		}
	}

	public final List<FutureContract> getKLineItems() {
		return klineItems;
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only the chart pages have a header to show or hide for the new orientation.
		if (currentTab == 0 || currentTab == 1) {
			setupHeader(newConfig, currentTab);
		}
		super.onConfigurationChanged(newConfig);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Without this reset, a runnable left over from another instance would stop showChartData
		// from ever scheduling refreshes for this one.
		wasStopped = false;
		refreshRunnable = null;
		super.onCreate(savedInstanceState);
	}


	@Override
	protected void onDestroy() {
		resetCharts();
		cancelRefresh();
        klineView.recycleBitmaps();
        dataLoader.cancelAll();
        progressController.release();
        DatabaseHelper.release();
		super.onDestroy();
	}
	
	
	@Override
	protected void onResume() {
		// Refreshing restarts only after a stop and while the intraday tab is current; on the
		// first resume it is left to showChartData.
		if (wasStopped && currentTab == 0) {
			if (refreshRunnable == null) {
				refreshRunnable = new RefreshRunnable(this);
			}
			handler.postDelayed(refreshRunnable, DateUtils.MINUTE_IN_MILLIS);
		}
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		resetCharts();
		wasStopped = true;
		cancelRefresh();
		super.onStop();
	}


	public final void submitQuery() {
		// Both fields are checked before either is used, so a bad pair shows two toasts and leaves
		// focus on the end field; history loads only when both dates are valid.
		String start = validStartDate();
		String end = validEndDate();
		
		if (start != null && end != null) {
			dataLoader.loadHistory(contract.getCode(), start, end);
		}
	}
	
}
