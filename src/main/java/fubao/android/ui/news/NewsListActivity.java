/*
 * Shows one category's news for one variety in a sticky-header pull-to-refresh list. refreshList
 * picks the page in the shared NewsDataSource and starts loadDataInBackground, which sends the
 * request off the UI thread. updateList, run once a page has arrived or failed, commits it to the
 * adapter's list and sets the footer text from the list and paging state.
 */
package fubao.android.ui.news;

import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshStickyListHeader;

import fubao.android.R;
import fubao.android.commons.NewsDetailActivity;
import fubao.android.model.news.SpotNews;
import fubao.android.ui.BaseActivity;
import fubao.android.ui.news.a.NewsListAdapter;
import fubao.android.ui.news.b.NewsDataSource;
import fubao.android.ui.news.config.AdConfigProvider;
import fubao.android.ui.news.listeners.NewsListHelper;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

/**
 * 一个品种一个栏目的资讯列表：下拉刷新，滚到底加载更早的一页，按日期分段；栏目有广告时显示在上方。
 * 启动用 NewsListActivity_，extra 为 categoryID、varID、categoryName。
 */
@EActivity(R.layout.news_list_layout)
public class NewsListActivity extends BaseActivity {

    /**
     * Footer texts for "no more pages" and "no news at all".
     */
    @StringRes(R.string.noMoreData)
    String noMoreDataText;
    @StringRes(R.string.noText)
    String noText;

    @Extra("categoryID")
    int categoryId;
    @Extra("varID")
    int varId;
    @Extra("categoryName")
    String categoryName;

    @SystemService
    LayoutInflater inflater;

    @Bean
    AdConfigProvider adConfigLoader;
    @Bean
    NewsListHelper newsListHelper;
    @Bean
    NewsDataSource newsDataSource;
    @Bean
    NewsListAdapter newsListAdapter;

    @ViewById(R.id.ad_image)
    ImageView adImage;
    @ViewById(R.id.top_title_text)
    TextView topTitleText;
    @ViewById(R.id.news_listview)
    PullToRefreshStickyListHeader listView;

    // 列表底部的状态：加载中、没有更多、没有资讯
    private TextView footerView;

    /**
     * 开始加载：isReload 为 true 时取最新一页（下拉），否则取下一页（滚到底）
     */
    @UiThread
    public void refreshList(boolean isReload) {
        // Runs before the request, so beforeID is computed from the list as it is now: 0 for a
        // reload, else the last shown article's ID.
        newsDataSource.prepare(isReload);
        if (!isReload) {
            // Only a next-page load writes "loading" to the footer; a pull-down shows the
            // library's own refresh indicator.
            showFooter(getString(R.string.loading));
        }
        loadDataInBackground();
    }

    /**
     * 一页到达（loaded）或请求失败后：放进列表，更新底部状态
     */
    @UiThread
    public void updateList(boolean isReload, boolean loaded) {
        listView.onRefreshComplete();
        // A failed request or an empty queue leaves the list as it was.
        if (loaded && newsDataSource.commit()) {
            newsListAdapter.notifyDataSetChanged();
        }
        // Checked in this order: an empty list means no news, a short last page means no more
        // data, and otherwise scrolling can load more.
        if (newsListAdapter.isEmpty()) {
            showFooter(noText);
        } else if (!newsDataSource.hasMore()) {
            showFooter(noMoreDataText);
        } else {
            showFooter(getString(R.string.pull_to_load));
        }
    }

    @Background
    public void loadDataInBackground() {
        Map<String, Object> query = new HashMap<String, Object>();
        // The data source adds beforeID and size to these two keys.
        query.put("varID", varId);
        query.put("categoryID", categoryId);
        newsDataSource.request("news.list", query);
    }

    public void openArticle(SpotNews news) {
        Intent intent = new Intent(this, NewsDetailActivity.activityClass);
        intent.putExtra("articleID", news.getArticleID());
        // The category name is passed on as the detail screen's title.
        intent.putExtra("categoryName", categoryName);
        startActivity(intent);
    }

    private void showFooter(String text) {
        // The footer is inflated once on first use and then only has its text changed.
        if (footerView == null) {
            footerView = (TextView) inflater.inflate(R.layout.news_list_footer, null);
            listView.addFooterView(footerView);
        }
        footerView.setText(text);
    }

    @Override
    protected void onDestroy() {
        newsDataSource.release();
        super.onDestroy();
    }
}
