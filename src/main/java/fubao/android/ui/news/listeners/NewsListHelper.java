/*
 * Connects the news list screen. The register overloads store the activity, data source and
 * adapter, and attach this object as the list's refresh, scroll and item-click listener and as the
 * data source's callback. Pulling down calls activity.refreshList(true) to reload; reaching the
 * end calls refreshList(false) for the next page. onPageLoaded passes the result to
 * activity.updateList. All four registers must run before the list scrolls or loads, because the
 * handlers use the fields directly.
 */
package fubao.android.ui.news.listeners;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshStickyListHeader;

import fubao.android.ui.news.NewsListActivity;
import fubao.android.ui.news.a.NewsListAdapter;
import fubao.android.ui.news.b.NewsDataSource;

import org.androidannotations.annotations.EBean;

/**
 * 资讯列表页各部分之间的联系：下拉刷新、滚到底部加载下一页、点击一条打开文章，数据到达后交给页面更新列表。
 */
@EBean
public class NewsListHelper implements OnRefreshListener<ListView>, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, NewsDataSource.Callback {

    private NewsListActivity activity;
    private NewsDataSource dataSource;
    private NewsListAdapter adapter;

    NewsListHelper() {
    }

    public static NewsListHelper create(Context context) {
        return new NewsListHelper();
    }

    public void register(NewsListActivity activity) {
        this.activity = activity;
    }

    public void register(NewsDataSource dataSource) {
        this.dataSource = dataSource;
        dataSource.setCallback(this);
    }

    public void register(NewsListAdapter adapter) {
        this.adapter = adapter;
    }

    public void register(PullToRefreshStickyListHeader listView) {
        listView.setOnRefreshListener(this);
        ListView list = (ListView) listView.getRefreshableView();
        list.setOnScrollListener(this);
        list.setOnItemClickListener(this);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.refreshList(true);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * 最后一条出现时加载下一页
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first 10, visible 6 and total 16 give 16 >= 16, so the next page is requested.
        // The loading and hasMore checks stop repeat requests while scroll events keep firing, and
        // the empty check keeps an empty list from paging.
        if (!adapter.isEmpty() && firstVisibleItem + visibleItemCount >= totalItemCount
                && !dataSource.isLoading() && dataSource.hasMore()) {
            activity.refreshList(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions count header views, so with one header, position 1 is adapter item 0; taps
        // outside the adapter's range are ignored.
        int index = position - ((ListView) parent).getHeaderViewsCount();
        if (index >= 0 && index < adapter.getCount()) {
            activity.openArticle(adapter.getItem(index));
        }
    }

    @Override
    public void onPageLoaded(boolean isReload, boolean ok) {
        activity.updateList(isReload, ok);
    }
}
