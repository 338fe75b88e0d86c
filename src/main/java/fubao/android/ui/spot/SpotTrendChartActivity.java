/*
 * Shows a spot price trend chart for one product, with three swipeable pages of expandable lists
 * that group the same quotes by week, by month, or as one search period. During view setup the
 * activity builds the three pages, hooks up the date fields and search button, attaches the trend
 * service and asks it to load quotes. setQuotes feeds the chart and rebuilds the shared group and
 * child lists. selectTab regroups the stored quotes under the new mode and refreshes the single
 * adapter that all three list views share. The service is attached in initViews and released in
 * onDestroy.
 */
package fubao.android.ui.spot;

import android.app.DatePickerDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import fubao.android.R;
import fubao.android.model.spot.PriceSummary;
import fubao.android.model.spot.Quote;
import fubao.android.util.DateFormatter;
import fubao.android.util.StringUtils;
import fubao.android.util.ToastUtils;
import fubao.android.ui.BaseActivity;
import fubao.android.ui.spot.adapter.SpotPagerAdapter;
import fubao.android.ui.spot.adapter.TrendExpandableAdapter;
import fubao.android.ui.spot.service.SpotTrendService;
import fubao.android.ui.spot.listeners.TrendPageChangeListener;
import fubao.android.ui.spot.util.ListUtils;
import fubao.android.ui.spot.view.SpotTrendChartView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 类说明：现货趋势图表主页面
 */
@EActivity(R.layout.spot_trendchart)
public class SpotTrendChartActivity extends BaseActivity {

	@ViewById(R.id.spot_trendchart)
	SpotTrendChartView spotTrendChart;

	@ViewById(R.id.top_title)
	TextView topTitle;

	@ViewById(R.id.tab_group)
	RadioGroup tabGroup;

	@ViewById(R.id.bottom)
	LinearLayout bottomLayout;

	@ViewById(R.id.tab1)
	RadioButton tab1Button;

	@ViewById(R.id.tab2)
	RadioButton tab2Button;

	@ViewById(R.id.tab3)
	RadioButton tab3Button;

	@ViewById(R.id.spot_trend_vpager)
	ViewPager viewPager;

	/**
	 * Comes from the launching intent and is passed to the trend service as the product to load.
	 */
	@Extra("productID")
	Integer productId;

	/**
	 * Title text from the intent; initViews turns each <br/> into a comma and drops the first and
	 * last character before showing it.
	 */
	@Extra("quoteDataStr")
	String quoteDataStr;

	@Bean
	SpotTrendService trendService;

	@Bean
	TrendPageChangeListener pageChangeListener;

	/**
	 * These widgets sit inside the search page, not the main layout, so initViews looks them up by
	 * hand instead of having them injected.
	 */
	EditText startDateInput;

	EditText endDateInput;

	Button searchButton;

	DatePickerDialog startDatePicker;

	DatePickerDialog endDatePicker;
	
	/**
	 * Year, month and day of the current start and end dates, taken from the loaded quotes' dates
	 * or from today when no quotes came back.
	 */
	int startYear;
	int startMonth;
	int startDay;
	int endYear;
	int endMonth;
	int endDay;
	
	/**
	 * Static, so every instance shares this flag and isSearchMode can read it without an activity
	 * reference; selectTab sets it true only for the third tab.
	 */
	private static boolean searchMode = false;

	private ExpandableListView weekListView;
	private ExpandableListView monthListView;
	private ExpandableListView searchListView;

	/**
	 * One adapter backs all three list views. It is created on the first load that has data and is
	 * only notified after that, because its lists are cleared and refilled in place rather than
	 * replaced.
	 */
	private TrendExpandableAdapter adapter;

	int selectedIndex;

	/**分组数据和子项数据在适配器中使用的键*/
	private String groupKey = "minmaxavg";
	private String childKey = "item";

	/**
	 * Holds the last loaded quotes so a tab switch can regroup them without loading again.
	 */
	List<Quote> quoteList = new ArrayList<Quote>();
	
	/**
	 * Parallel lists: entry i of groupData is the summary of group i, and entry i of childData
	 * holds that group's quotes, each wrapped in a map with one key.
	 */
	private List<Map<String, PriceSummary>> groupData = new ArrayList<Map<String, PriceSummary>>();
	private List<List<Map<String, Quote>>> childData = new ArrayList<List<Map<String, Quote>>>();

	Quote selectedQuote = null;

	/**
	 * Grouping mode passed to groupQuotes: 1 is week, 2 is month, 3 is the whole search period.
	 * selectTab keeps it equal to the chosen tab index.
	 */
	private int displayMode = 1;

	// 日期设置
	DatePickerDialog.OnDateSetListener dateSetListener = new DateSetHandler(this);
	
	/**
	 * 按周或者月或者一次搜索周期来制定数据
	 * @param quoteList	行情数据
	 * @param mode	标识数据时间间隔:周(1)，月(2)或者一次(3)
	 * @return 分组后的数据
	 */
	private static  List<List<Quote>> groupQuotes(List<Quote> quoteList, int mode){
		Boolean isInSameGroup = false;
		String currentGroupkey = "";
		List<List<Quote>> group = new ArrayList<List<Quote>>();
		List<Quote> subGroup = new ArrayList<Quote>();
		if(ListUtils.isEmpty(quoteList)){
			return group;
		}
		// A group is a run of consecutive quotes. Each quote is compared with the first quote of
		// the current run, so a week or month that shows up again later in the list starts a new
		// group.
		currentGroupkey = quoteList.get(0).getDatetime();	
		Quote quote;
		for (int i = 0; i < quoteList.size(); i++) {
			quote = quoteList.get(i);
			switch (mode) {
				case 1:
					isInSameGroup = ListUtils.isSameWeek(quote.getDatetime(), currentGroupkey);
					break;
				case 2:
					isInSameGroup = ListUtils.isSameMonth(quote.getDatetime(), currentGroupkey);
					break;
				case 3:
					isInSameGroup = true;
					break;
			}
			// A run is added to the result only when a non-matching quote closes it or the loop
			// reaches the last quote. For example, dates A and B in week 1 and C in week 2 give
			// [[A,B],[C]].
			if(isInSameGroup){
				subGroup.add(quote);
				if(i == quoteList.size() -1){
					group.add(subGroup);
				}
			}else{
				group.add(subGroup);
				subGroup = new ArrayList<Quote>();
				currentGroupkey = quoteList.get(i).getDatetime();	
				subGroup.add(quote);
				if(i == quoteList.size() -1){
					group.add(subGroup);
				}
			}
		}
		return group;
	}
	/**
	 * 组装数据
	 * @param group 分组后的数据
	 */
	private void buildGroupData(List<List<Quote>> group){
		double currentGroupLowest = 0;
		double currentGroupHighest =0;
		double qAvgPriceSum =0;

		for (int i = 0; i < group.size(); i++) {
			// Zero means "not set yet", so the first quote of each group always sets both the
			// lowest and the highest price.
			currentGroupLowest = 0;
			currentGroupHighest = 0;
			qAvgPriceSum = 0;
			for (int j = 0; j < group.get(i).size(); j++) {
				qAvgPriceSum += group.get(i).get(j).getAvgPrice();
				
				String priceStr = group.get(i).get(j).getPriceStr();
				double cLowest = 0;
				double cHighest = 0;
				// A price string is either a range such as 3200-3300, giving lowest 3200 and
				// highest 3300, or a single number such as 3250, used as both.
				if(priceStr.contains("-")){
					String[] prices = priceStr.split("-");
					cLowest = Double.parseDouble(prices[0]);
					cHighest = Double.parseDouble(prices[1]);
				}else{
					cLowest = Double.parseDouble(priceStr);
					cHighest = Double.parseDouble(priceStr);
				}
				if(currentGroupLowest == 0 || cLowest < currentGroupLowest){
					currentGroupLowest = cLowest;	
				}
				if(cHighest > currentGroupHighest || currentGroupHighest == 0){
					currentGroupHighest = cHighest;	
				}
			}
			// The group average is the mean of its quotes' average prices; for example 10, 11 and
			// 12 give 11. The summary also stores the dates of the group's first and last quote as
			// the period bounds.
			double avg = qAvgPriceSum / group.get(i).size();
			String avgStr = StringUtils.formatNumber(new BigDecimal(String.valueOf(avg))+"");
			PriceSummary summary = new PriceSummary(
					StringUtils.formatNumber(String.valueOf(currentGroupLowest)),
					StringUtils.formatNumber(String.valueOf(currentGroupHighest)),Integer.valueOf(1),
					ListUtils.formatPrice(avgStr),
                    group.get(i).get(0).getDatetime(),
                    group.get(i).get(group.get(i).size()-1).getDatetime());
			Map<String, PriceSummary> currentWeekGroup = new LinkedHashMap<String, PriceSummary>();
			currentWeekGroup.put(groupKey, summary);
			groupData.add(currentWeekGroup );
			
			List<Map<String,Quote>> childGroup = new ArrayList<Map<String,Quote>>();
			Map<String,Quote> quoteMap;
			for(Quote q:group.get(i)){
				quoteMap = new LinkedHashMap<String,Quote>();
				quoteMap.put(childKey, q);
				childGroup.add(quoteMap);
			}
			childData.add(childGroup);
		}
		
	}

	public static boolean isSearchMode(){
		return searchMode;
	}
	/**
	 * 清空分组数据
	 */
	private void clearData() {
		groupData.clear();
		childData.clear();
	}
	/**
	 * 选中一个Tab
	 *
	 * @param tabIndex 从1开始的Tab序号
	 */
	final public void selectTab(int tabIndex) {
		// The page index starts at zero, while tabIndex starts at 1.
		viewPager.setCurrentItem(tabIndex - 1);
		if(tabIndex != 3){
			searchMode = false;
		}else if(tabIndex == 3){
			searchMode = true;
		}
		// Group data is rebuilt from the stored quotes for the new mode. If no quotes are stored,
		// the lists stay empty and displayMode keeps its old value.
		clearData();
		if(!ListUtils.isEmpty(quoteList)){
			displayMode = tabIndex;
			List<List<Quote>> groupedQuotes = groupQuotes(quoteList, displayMode);
			buildGroupData(groupedQuotes);
		}
		// This works only if the tab2 and tab3 ids follow the tab1 id one after another.
		tabGroup.check(R.id.tab1 + (tabIndex - 1));
		// The first group is expanded only in the list on the chosen page, and only when there is
		// data to show.
		if (adapter != null && adapter.getGroupCount() > 0) {
			adapter.notifyDataSetChanged();
			switch (tabIndex) {
			case 1:
				weekListView.expandGroup(0);
				break;
			case 2:
				monthListView.expandGroup(0);
				break;
			case 3:
				searchListView.expandGroup(0);
				break;
			}
		}
	}
	/**
	 * 加载图表数据
	 *
	 * @param quotes 行情数据
	 */
	final public void setQuotes(List<Quote> quotes) {
		// For a null list, only the search button and swipe lines at the end run. An empty list
		// still resets the chart and lists and shows a short toast.
		if (!ListUtils.isNull(quotes)) {
			spotTrendChart.setData(quotes);
			quoteList.clear();
			quoteList.addAll(quotes);
			clearData();
			List<List<Quote>> groupedQuotes = groupQuotes(quoteList, displayMode);
			buildGroupData(groupedQuotes);
			// On the first load only, the search date fields are filled and the shared adapter is
			// created.
			if (adapter == null) {
				String startDate,endDate;
				if(!quotes.isEmpty()){
					// The last quote's date becomes the start and the first quote's date becomes
					// the end, so the quotes are expected newest first.
					startDate = quotes.get(quotes.size() - 1).getDatetime();
					endDate = quotes.get(0).getDatetime();
					startYear = ListUtils.getYear(startDate);
					startMonth = ListUtils.getMonth(startDate);
					startDay = ListUtils.getDay(startDate);
					endYear = ListUtils.getYear(endDate);
					endMonth = ListUtils.getMonth(endDate);
					endDay = ListUtils.getDay(endDate);
					startDateInput.setText(startDate);
					endDateInput.setText(endDate);
				}else{
					// When there are no quotes, both date fields default to today.
					Date dateNow = new Date();
					startDate = DateFormatter.format(dateNow);
					endDate = startDate;
					endYear = startYear = ListUtils.getYear(startDate);
					endMonth = startMonth = ListUtils.getMonth(startDate);
					endDay = startDay = ListUtils.getDay(startDate);
					startDateInput.setText(startDate);
					endDateInput.setText(endDate);
				}
				// With no grouped data the adapter stays null, so the next call to setQuotes tries
				// again to create it.
				if (!ListUtils.isEmpty(groupData) && !ListUtils.isEmpty(childData)) {
					adapter = new TrendExpandableAdapter(this, groupData,new String[]{groupKey},new int[]{R.id.toubiao,R.id.max,R.id.min,R.id.avg,R.id.date}, childData,new String[]{childKey}, new int[]{R.id.price,R.id.uad,R.id.date2});
					weekListView.setAdapter(adapter);
					monthListView.setAdapter(adapter);
					searchListView.setAdapter(adapter);
					weekListView.expandGroup(0);
					monthListView.expandGroup(0);
					searchListView.expandGroup(0);
				}
			} else {
				adapter.notifyDataSetChanged();
			}
			if(quotes.isEmpty()){
				ToastUtils.show(this, "\u5bf9\u4e0d\u8d77,\u6682\u65e0\u6b64\u6570\u636e", Toast.LENGTH_SHORT);
			}
		}
		// Runs on every call, including a null list, so the button becomes usable again whatever
		// came back.
		searchButton.setEnabled(true);
		swipeBackLayout.addIgnoredView(spotTrendChart);
	}

	@AfterViews
	final public void initViews() {
		// Lets the sensor rotate the screen; onConfigurationChanged then hides or shows the title
		// and bottom bar.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		// Strings of two characters or fewer are left alone and not shown as the title.
		if(quoteDataStr.length()>2){
			quoteDataStr = quoteDataStr.replace("<br/>", ",");
			topTitle.setText(quoteDataStr.substring(1, quoteDataStr.length()-1));
		}
		tab1Button.setChecked(true);
		trendService.attach(this);
		// Loads quotes for the product with no start or end date.
		trendService.loadQuotes(productId, null, null);
		List<View> viewList = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		// The week and month pages inflate the same layout, so each list view is found inside its
		// own page under the shared week_listview id.
		View weekPage = inflater.inflate(R.layout.spot_trend_week_layout, null);
		View monthPage = inflater.inflate(R.layout.spot_trend_week_layout, null);
		View searchPage = inflater.inflate(R.layout.spot_trend_search_layout, null);
		weekListView = (ExpandableListView) weekPage.findViewById(R.id.week_listview);
		monthListView = (ExpandableListView) monthPage.findViewById(R.id.week_listview);
		searchListView = (ExpandableListView) searchPage.findViewById(R.id.search_listview);
		startDateInput = (EditText) searchPage.findViewById(R.id.startdate);
		endDateInput = (EditText) searchPage.findViewById(R.id.enddate);
		searchButton = (Button) searchPage.findViewById(R.id.search_btn);
		// Pages are added in tab order so that selectTab's page index tabIndex - 1 lands on the
		// matching list.
		viewList.add(weekPage);
		viewList.add(monthPage);
		viewList.add(searchPage);
		viewPager.setAdapter(new SpotPagerAdapter(viewList));
		viewPager.setOnPageChangeListener(pageChangeListener);
		startDateInput.setOnTouchListener(new StartDateTouchListener(SpotTrendChartActivity.this));
		endDateInput.setOnTouchListener(new EndDateTouchListener(SpotTrendChartActivity.this));
		searchButton.setOnClickListener(new SearchClickListener(SpotTrendChartActivity.this));
	}
	
	final public void refreshChart() {
		spotTrendChart.showLoading();
	}

	final public void resumeChart() {
		spotTrendChart.hideLoading();
	}

	final public ViewPager getViewPager() {
		return viewPager;
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		// In landscape the chart gets the screen: the title and bottom bar are hidden and the
		// chart lays itself out again.
		if(config.orientation == Configuration.ORIENTATION_LANDSCAPE){
			bottomLayout.setVisibility(View.GONE);
			topTitle.setVisibility(View.GONE);
			spotTrendChart.initLayout();
		}else{
			bottomLayout.setVisibility(View.VISIBLE);
			topTitle.setVisibility(View.VISIBLE);
		}
		super.onConfigurationChanged(config);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the service after the superclass teardown, matching the attach in initViews.
		trendService.release();
	}

}
