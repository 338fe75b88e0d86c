/*
 * Turns taps in the four lists of SpotListActivity into navigation, and page changes of its pager
 * into on-demand loads. onItemClick picks the target screen from the id of the tapped list, builds
 * a single Intent and starts it from the injected activity. onPageSelected tells that activity
 * which page became visible. Both rely on the activity field, which the injection subclass fills
 * from the root context before any callback arrives.
 */
package fubao.android.ui.spot.listeners;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import fubao.android.R;
import fubao.android.commons.NewsDetailActivity;
import fubao.android.model.news.SpotNews;
import fubao.android.model.spot.SpotBodyItem;
import fubao.android.model.spot.SpotCorp;
import fubao.android.model.spot.SpotItemType;
import fubao.android.model.spot.SpotListItem;
import fubao.android.model.supply.SpotSupply;
import fubao.android.ui.spot.SpotListActivity;
import fubao.android.ui.spot.SpotToQuanActivity_;
import fubao.android.ui.spot.SpotTrendChartActivity_;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * 品种详情页的行点击和翻页：行情行打开走势图，资讯行打开文章，供求和企业行打开其网页；翻到一页时
 * 让页面按需加载该页数据（0 行情，1 资讯，2 供求，3 企业）。
 */
@EBean
public class SpotItemClickListener implements AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener {

	@RootContext
	SpotListActivity activity;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item type is fixed by which list fired, so each case below casts without checking. A
		// list wired with another item type would throw ClassCastException here.
		Object item = parent.getAdapter().getItem(position);
		Intent intent = null;
		switch (parent.getId()) {
		case R.id.quote_listview:
			SpotBodyItem quote = (SpotBodyItem) item;
			intent = new Intent(activity, SpotTrendChartActivity_.class)
					.putExtra("productID", quote.getProductID())
					.putExtra("quoteDataStr", String.valueOf(quote.getData()));
			break;
		case R.id.news_listview:
			SpotNews news = (SpotNews) item;
			intent = new Intent(activity, NewsDetailActivity.activityClass)
					.putExtra("articleID", news.getArticleID())
					.putExtra("categoryName", "现货资讯");
			break;
		case R.id.supply_listview:
		// Supply and enterprise rows share SpotListItem and are told apart by its type, not by the
		// list id. Any other type leaves the intent null.
		case R.id.corp_listview:
			SpotListItem listItem = (SpotListItem) item;
			if (listItem.getType() == SpotItemType.TYPE_SUPPLY) {
				intent = webPage(((SpotSupply) listItem.getValue()).getUrl());
			} else if (listItem.getType() == SpotItemType.TYPE_CORP) {
				intent = webPage(((SpotCorp) listItem.getValue()).getUrl());
			}
			break;
		}
		// A null intent means the row has no destination, so the tap is ignored.
		if (intent != null) {
			activity.startActivity(intent);
		}
	}

	private Intent webPage(String url) {
		return new Intent(activity, SpotToQuanActivity_.class).putExtra("toUrl", url);
	}

	@Override
	public void onPageSelected(int position) {
		// Page indexes other than 0 to 3 do nothing.
		switch (position) {
		case 0:
			activity.updateQuoteVisibility();
			break;
		case 1:
			activity.updateNewsVisibility();
			break;
		case 2:
			activity.updateSupplyVisibility();
			break;
		case 3:
			activity.updateCorpVisibility();
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
