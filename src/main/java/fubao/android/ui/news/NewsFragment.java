/*
 * Drives the news home screen by fetching the variety list over one socket call. It shows up to
 * TAB_COUNT varieties as radio tabs and all of them in the drop-down list. For the chosen variety
 * it fills the category list and asks the server for access rights before showing it. The single
 * pull-to-refresh list swaps between the category adapter and a search-result adapter fed by a
 * NewsDataSource, and keyword is non-null exactly while search results are shown. The fields
 * outlive the views, so initViews can rebuild the screen from them when the view is recreated.
 */
package fubao.android.ui.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import fubao.android.R;
import fubao.android.commons.NewsDetailActivity;
import fubao.android.model.news.SpotNews;
import fubao.android.ui.ContentFragment;
import fubao.android.ui.news.a.NewsListAdapter;
import fubao.android.ui.news.b.NewsCategory;
import fubao.android.ui.news.b.NewsDataSource;
import fubao.android.ui.news.b.NewsVariety;
import fubao.android.ui.news.listeners.NewsIndexListener;
import fubao.android.services.SocketCall;
import fubao.com.socket.entity.Message2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 资讯首页：品种标签（全部品种在“更多”里），所选品种的栏目列表（点栏目打开资讯列表），无权限提示；
 * 搜索框按关键字搜索资讯，结果可下拉刷新、上拉加载更多。
 */
@EFragment(R.layout.news_index_layout)
public class NewsFragment extends ContentFragment implements NewsDataSource.Callback {

    private static final String TAG = NewsFragment.class.getName();
    /**
     * Only this many varieties get a radio tab; the drop-down list always shows every variety,
     * these included.
     */
    private static final int TAB_COUNT = 4;

    @Bean
    NewsIndexListener newsIndexListener;

    @ViewById(R.id.news_index_radiogroup)
    RadioGroup varietyGroup;
    @ViewById(R.id.news_more_lv)
    ListView moreListView;
    @ViewById(R.id.news_search_layout)
    View searchLayout;
    @ViewById(R.id.news_search_et)
    EditText searchEdit;
    @ViewById(R.id.news_index_lv)
    PullToRefreshListView listView;
    @ViewById(R.id.news_error_layout)
    View errorLayout;
    @ViewById(R.id.news_status_text)
    TextView statusText;

    /**
     * Each call has its own tag and reply listener; both are created in onCreate and released in
     * onDestroy.
     */
    private SocketCall categoriesCall;
    private SocketCall rightCall;
    private NewsDataSource searchSource;
    /**
     * Shares its list with searchSource through setData(getData()), so pages committed by the
     * source appear after notifyDataSetChanged.
     */
    private NewsListAdapter searchAdapter;
    /**
     * Wraps the categories field itself, so clearing and refilling that list and then notifying
     * shows the new variety's categories.
     */
    private ArrayAdapter<NewsCategory> categoryAdapter;
    private final List<NewsVariety> varieties = new ArrayList<NewsVariety>();
    private final List<NewsCategory> categories = new ArrayList<NewsCategory>();
    /**
     * Last selected variety; after a reload it is matched to the new list by varID, not by
     * identity.
     */
    private NewsVariety current;
    /**
     * Starts true so categories can show before any right reply; only a reply whose varID matches
     * current changes it.
     */
    private boolean hasRight = true;
    // 显示搜索结果时的关键字，否则为 null
    private String keyword;
    /**
     * True while tabs are rebuilt or checked from code, so the tab listener does not call
     * selectVariety for those changes.
     */
    private boolean updatingTabs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass assigns newsIndexListener before calling this onCreate, so it is already
        // non-null here.
        newsIndexListener.setFragment(this);
        Context context = getActivity();
        categoriesCall = new SocketCall(context, TAG + ".categories", new SocketCall.ReplyListener() {
            @Override
            public void onReply(Message2 reply) {
                onCategoriesLoaded(reply);
            }
        });
        rightCall = new SocketCall(context, TAG + ".right", new SocketCall.ReplyListener() {
            @Override
            public void onReply(Message2 reply) {
                onRightLoaded(reply);
            }
        });
        // The search source lives as long as the fragment, so results survive view recreation and
        // are shown again by initViews.
        searchSource = NewsDataSource.create(context);
        searchSource.setCallback(this);
        searchAdapter = NewsListAdapter.create(context);
        searchAdapter.setData(searchSource.getData());
    }

    @AfterViews
    void initViews() {
        navigationFilter = moreListView;
        // Built here rather than in onCreate because it needs the activity's views and layout
        // inflation.
        categoryAdapter = new ArrayAdapter<NewsCategory>(getActivity(), R.layout.news_category_item, R.id.news_category_name, categories);
        moreListView.setAdapter(new ArrayAdapter<NewsVariety>(getActivity(), R.layout.news_category_item, R.id.news_category_name, varieties));
        moreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes varieties directly, because this adapter wraps that same
                // list.
                selectVariety(varieties.get(position));
            }
        });
        varietyGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The tag is the index into varieties set by buildTabs; clearCheck reports id -1,
                // for which findViewById finds no tab.
                View tab = group.findViewById(checkedId);
                if (!updatingTabs && tab != null && tab.getTag() instanceof Integer) {
                    selectVariety(varieties.get((Integer) tab.getTag()));
                }
            }
        });
        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is a NewsCategory or a SpotNews, depending on which adapter is set;
                // openItem decides by type.
                openItem(parent.getItemAtPosition(position));
            }
        });
        listView.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // PULL_FROM_END is a pull up at the bottom, which means "load the next page"; a
                // pull from the start means "refresh".
                onListPulled(refreshView.getCurrentMode() == Mode.PULL_FROM_END);
            }
        });
        newsIndexListener.setupLabels(listView);
        // Empty varieties means nothing has loaded yet, so the screen starts from the loading
        // state.
        if (varieties.isEmpty()) {
            showCategories();
            loadCategories();
        } else {
            // 切换标签回来，视图重建
            buildTabs();
            // Restores the search box and the results still held by searchAdapter, without sending
            // a new request.
            if (keyword != null) {
                searchLayout.setVisibility(View.VISIBLE);
                showSearchResults();
            } else {
                // current is non-null here, because every path in onCategoriesLoaded that fills
                // varieties also sets it; reselecting resends the rights request.
                selectVariety(current);
            }
        }
    }

    /**
     * Called at start, on pull-to-refresh without a keyword, and from reload; the loading text
     * replaces the list only when there is nothing yet to show.
     */
    public void loadCategories() {
        errorLayout.setVisibility(View.GONE);
        if (varieties.isEmpty()) {
            showStatus(newsIndexListener.getLoadingText());
        }
        categoriesCall.send("news.categories", new HashMap<String, Object>());
    }

    private void onCategoriesLoaded(Message2 reply) {
        // Ends the pull gesture when the load came from onListPulled.
        listView.onRefreshComplete();
        // A failed reload keeps the varieties already shown; the error view appears only when
        // there is nothing else to show.
        if (!reply.isOk()) {
            if (varieties.isEmpty()) {
                showError();
            }
            return;
        }
        varieties.clear();
        varieties.addAll(SocketCall.toList(reply, NewsVariety.class));
        ((ArrayAdapter<?>) moreListView.getAdapter()).notifyDataSetChanged();
        buildTabs();
        if (varieties.isEmpty()) {
            showStatus(getString(R.string.noText));
            return;
        }
        // Keeps the previous selection by varID, else falls back to the first. Example: current
        // has varID 7 and the reply lists it at index 5, so index 5 is used; if 7 is missing,
        // index 0 is used.
        NewsVariety selected = varieties.get(0);
        for (NewsVariety variety : varieties) {
            if (current != null && variety.getVarID() == current.getVarID()) {
                selected = variety;
            }
        }
        // While searching, selectVariety would close the search, so only current and the checked
        // tab are updated.
        if (keyword == null) {
            selectVariety(selected);
        } else {
            current = selected;
            checkTab();
        }
    }

    private void buildTabs() {
        updatingTabs = true;
        varietyGroup.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Example: with 6 varieties, tabs get ids 1 to 4 and tags 0 to 3; the varieties at indexes
        // 4 and 5 are reachable only through the drop-down list.
        for (int n = 0; n < varieties.size() && n < TAB_COUNT; n++) {
            RadioButton tab = (RadioButton) inflater.inflate(R.layout.news_variety_tab, varietyGroup, false);
            tab.setId(n + 1);
            tab.setTag(n);
            tab.setText(varieties.get(n).getName());
            varietyGroup.addView(tab);
        }
        updatingTabs = false;
        // Runs after updatingTabs is reset, because checkTab sets and clears the flag itself.
        checkTab();
    }

    // 当前品种只在“更多”里时不选中标签
    private void checkTab() {
        updatingTabs = true;
        varietyGroup.clearCheck();
        for (int n = 0; n < varietyGroup.getChildCount(); n++) {
            View tab = varietyGroup.getChildAt(n);
            // The tag is valid as an index because tabs are rebuilt every time varieties is
            // replaced.
            if (current != null && varieties.get((Integer) tab.getTag()).getVarID() == current.getVarID()) {
                varietyGroup.check(tab.getId());
            }
        }
        updatingTabs = false;
    }

    public void selectVariety(NewsVariety variety) {
        // current is set before checkTab, so the matching tab gets checked.
        current = variety;
        moreListView.setVisibility(View.GONE);
        // Closing the search first makes the category list the visible one again.
        closeSearch();
        checkTab();
        categories.clear();
        // The categories are filled at once; whether they are shown or replaced by the no-right
        // text is settled when onRightLoaded answers.
        categories.addAll(variety.getCategories());
        categoryAdapter.notifyDataSetChanged();
        newsIndexListener.showAd(variety.getVarID());
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("varID", variety.getVarID());
        rightCall.send("news.right", params);
    }

    private void onRightLoaded(Message2 reply) {
        // A reply that arrives when no variety is selected, or a failed reply, leaves hasRight
        // unchanged.
        if (!reply.isOk() || current == null) {
            return;
        }
        JSONObject right = SocketCall.toObject(reply, JSONObject.class);
        // Drops late replies for an earlier selection. Example: the user selects variety 3 and
        // then 5, and the reply for 3 arrives last; 3 ≠ 5, so it is ignored.
        if (right.getIntValue("varID") != current.getVarID()) {
            return;
        }
        hasRight = right.getBooleanValue("hasRight");
        // During a search only hasRight is stored; closeSearch shows the categories later with
        // that value.
        if (keyword == null) {
            showCategories();
        }
    }

    private void showCategories() {
        listView.getRefreshableView().setAdapter(categoryAdapter);
        // Categories are one fixed list, so only the pull-down refresh is offered.
        listView.setMode(Mode.PULL_FROM_START);
        if (hasRight) {
            statusText.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            showStatus(newsIndexListener.getNoRightText());
        }
    }

    private void showSearchResults() {
        listView.getRefreshableView().setAdapter(searchAdapter);
        // BOTH lets a pull down refresh the results and a pull up load the next page.
        listView.setMode(Mode.BOTH);
        if (searchAdapter.isEmpty()) {
            // An empty result list shows the loading text while a request is outstanding, and the
            // no-results text otherwise.
            showStatus(searchSource.isLoading() ? newsIndexListener.getLoadingText() : "没有找到相关资讯");
        } else {
            statusText.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    private void showStatus(String text) {
        statusText.setText(text);
        statusText.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private void showError() {
        // The error layout is hidden again by loadCategories and reload.
        statusText.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    private void openItem(Object item) {
        Context context = getActivity();
        // A category opens only when a variety is chosen and access was granted; the extra names
        // match NewsListActivity's @Extra keys.
        if (item instanceof NewsCategory && current != null && hasRight) {
            NewsCategory category = (NewsCategory) item;
            context.startActivity(new Intent(context, NewsListActivity_.class)
                    .putExtra("categoryID", category.getCategoryID())
                    .putExtra("varID", current.getVarID())
                    .putExtra("categoryName", category.getName()));
        } else if (item instanceof SpotNews) {
            // Search results open directly in the detail screen, with a fixed category title.
            context.startActivity(new Intent(context, NewsDetailActivity.activityClass)
                    .putExtra("articleID", ((SpotNews) item).getArticleID())
                    .putExtra("categoryName", "资讯搜索"));
        }
    }

    private void onListPulled(final boolean fromEnd) {
        // Without a keyword the list holds categories, so any pull reloads the variety list.
        if (keyword == null) {
            loadCategories();
        } else if (!fromEnd || searchSource.hasMore()) {
            searchSource.prepare(!fromEnd);
            requestSearch();
        } else {
            // With no further page, the spinner is stopped in a posted runnable, which runs after
            // this refresh callback returns.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.onRefreshComplete();
                }
            });
        }
    }

    public void toggleMoreVarieties() {
        moreListView.setVisibility(moreListView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    public boolean isSearchShown() {
        return searchLayout.getVisibility() == View.VISIBLE;
    }

    public void showSearch() {
        moreListView.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        searchEdit.requestFocus();
    }

    public String getSearchInput() {
        // Trimmed, so input of only spaces becomes an empty string.
        return searchEdit.getText().toString().trim();
    }

    public void search(String keyword) {
        this.keyword = keyword;
        moreListView.setVisibility(View.GONE);
        // prepare(true) makes the first page replace old results; the earlier results stay visible
        // until that page is committed.
        searchSource.prepare(true);
        requestSearch();
        showSearchResults();
    }

    private void requestSearch() {
        Map<String, Object> query = new HashMap<String, Object>();
        // Uses the keyword field, so it must be set before this runs, as search does.
        query.put("keyword", keyword);
        searchSource.request("news.search", query);
    }

    @Override
    public void onPageLoaded(boolean isReload, boolean ok) {
        listView.onRefreshComplete();
        // Commits one page per callback, matching the one page queued per successful reply; a
        // failed reply queues nothing.
        if (ok && searchSource.commit()) {
            searchAdapter.notifyDataSetChanged();
        }
        // After the search is closed, pages are still committed but the view is left showing
        // categories.
        if (keyword != null) {
            showSearchResults();
        }
    }

    private void closeSearch() {
        searchEdit.clearFocus();
        searchLayout.setVisibility(View.GONE);
        // The category list is restored only if results were showing; closing an unused search box
        // changes nothing else.
        if (keyword != null) {
            keyword = null;
            showCategories();
        }
    }

    public void reload() {
        errorLayout.setVisibility(View.GONE);
        // Repeats the search from its first page, or reloads the varieties.
        if (keyword != null) {
            search(keyword);
        } else {
            loadCategories();
        }
    }

    /**
     * 返回键：先收起“更多”品种列表，再关闭搜索；处理了返回 true
     */
    public boolean consumeBackPress() {
        if (moreListView.getVisibility() == View.VISIBLE) {
            moreListView.setVisibility(View.GONE);
            return true;
        }
        // Covers both an open search box and results left showing after the box was hidden.
        if (isSearchShown() || keyword != null) {
            closeSearch();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Releases the three calls made in onCreate, once per fragment instance.
        categoriesCall.release();
        rightCall.release();
        searchSource.release();
        super.onDestroy();
    }
}
