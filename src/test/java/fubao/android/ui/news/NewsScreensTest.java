/*
 * Drives the news screens under Robolectric against a stub server that is started before each test
 * and stopped after it. It covers the paged article list with its footer and pull refresh, the ad
 * image shown per category, searching in the news tab, a variety without right, and opening an
 * article by id. Screens are built as activities, or as fragments hosted in a bare
 * FragmentActivity. Data arrives asynchronously, so every check first polls with waitFor. rows
 * strips the header and footer wrapper so counts and items cover data rows only, while footer
 * reads the outer adapter's last view.
 */
package fubao.android.ui.news;

import static fubao.android.TestSupport.context;
import static fubao.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import fubao.android.R;
import fubao.android.TestSupport;
import fubao.android.commons.NewsDetailActivity;
import fubao.android.model.news.SpotNews;
import fubao.android.ui.news.config.AdConfigLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NewsScreensTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // A fresh server per test keeps one test's changes to the server's data out of the next;
        // startService runs after it, and stopServer stops only the server.
        server = TestSupport.startServer();
        TestSupport.startService();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void listPagesBackToTheEndAndPullRefreshesTheFirstPage() throws Exception {
        // Category 1's first page is expected to hold exactly 10 articles.
        NewsListActivity_ screen = openList(1);
        PullToRefreshBase<?> pull = (PullToRefreshBase<?>) screen.findViewById(R.id.news_listview);
        ListView list = (ListView) pull.getRefreshableView();
        waitFor(() -> rows(list).getCount() == 10);
        assertEquals("铜价震荡回升 下游逢低补库", ((SpotNews) rows(list).getItem(0)).getTitle());

        // Selecting the last position scrolls to the end, which loads the next page; the server
        // has one more article, so the count goes from 10 to 11 and the footer switches to the
        // no-more-data text.
        list.setSelection(list.getCount() - 1);
        waitFor(() -> rows(list).getCount() == 11);
        assertEquals("华南铜杆企业开工率回落", ((SpotNews) rows(list).getItem(10)).getTitle());
        assertEquals("没有更多数据了", footer(list));

        list.setSelection(0);
        // Drains the main looper so the scroll back to the top has been handled before the pull
        // gesture starts.
        shadowOf(Looper.getMainLooper()).idle();
        // A pull by the full view height starts a refresh, which reloads only the first page: the
        // count drops from 11 back to 10 and the footer returns to pull_to_load.
        TestSupport.pull(pull, pull.getHeight());
        waitFor(() -> !pull.isRefreshing());
        assertEquals(10, rows(list).getCount());
        assertEquals(screen.getString(R.string.pull_to_load), footer(list));
    }

    @Test
    public void adShowsOnlyForCategoryInAdConfig() throws Exception {
        // The ad config is loaded asynchronously into the AdConfigLoader singleton; waiting for it
        // keeps the visibility checks from reading the screen before any config exists.
        waitFor(() -> AdConfigLoader.getInstance(context()).getAdConfig() != null);
        // Category 1 appears in the config and shows the ad; category 2 does not, so the image is
        // GONE rather than merely invisible.
        assertEquals(View.VISIBLE, openList(1).findViewById(R.id.ad_image).getVisibility());
        assertEquals(View.GONE, openList(2).findViewById(R.id.ad_image).getVisibility());
    }

    @Test
    public void tabSearchFindsArticlesAndBackClosesSearchFirst() throws Exception {
        NewsFragment_ tab = showTab();
        View view = tab.getView();
        ListView list = list(tab);
        view.findViewById(R.id.news_search_btn).performClick();
        ((TextView) view.findViewById(R.id.news_search_et)).setText("库存");
        // The first click on the search button only opens the search bar; this second click, made
        // after the keyword is set, runs the search, which finds two articles.
        view.findViewById(R.id.news_search_btn).performClick();
        waitFor(() -> rows(list).getCount() == 2);
        assertEquals("上期所铜库存连续第三周下降", ((SpotNews) rows(list).getItem(0)).getTitle());
        // no section headers here: the result shows its date as well as its time
        assertEquals("要闻速递  2015-11-30 08:40", ((TextView) rows(list).getView(0, null, list).findViewById(R.id.news_item_info)).getText().toString());

        // The first back press is consumed by closing search, which restores the index whose first
        // row is the section header; the second is not consumed, leaving the press to the host.
        assertTrue(tab.consumeBackPress());
        assertEquals(View.GONE, view.findViewById(R.id.news_search_layout).getVisibility());
        assertEquals("要闻", rows(list).getItem(0).toString());
        assertFalse(tab.consumeBackPress());
    }

    @Test
    public void varietyWithoutRightShowsNotice() throws Exception {
        View view = showTab().getView();
        // Opening the more-varieties list and clicking position 4 picks a variety without right,
        // whose status line then shows news_check_noright and becomes visible.
        view.findViewById(R.id.more_variety).performClick();
        ListView more = (ListView) view.findViewById(R.id.news_more_lv);
        more.performItemClick(null, 4, 0);
        TextView status = (TextView) view.findViewById(R.id.news_status_text);
        waitFor(() -> context().getString(R.string.news_check_noright).contentEquals(status.getText()));
        assertEquals(View.VISIBLE, status.getVisibility());
    }

    @Test
    public void articleIdOpensItsArticle() throws Exception {
        // Article 1002 exists, and its page is loaded as data with a base URL containing its
        // title; article 1 does not, so the screen only toasts the missing-article text.
        WebView web = (WebView) openArticle(1002).findViewById(R.id.news_article_webview);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("上期所铜库存连续第三周下降"));

        openArticle(1);
        waitFor(() -> "文章不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static NewsListActivity_ openList(int categoryId) {
        return Robolectric.buildActivity(NewsListActivity_.class, new Intent(context(), NewsListActivity_.class)
                .putExtra("varID", 1).putExtra("categoryID", categoryId).putExtra("categoryName", "要闻")).setup().get();
    }

    private static NewsArticleActivity openArticle(int articleId) {
        return Robolectric.buildActivity(NewsArticleActivity.class, new Intent(context(), NewsDetailActivity.activityClass)
                .putExtra("articleID", articleId).putExtra("categoryName", "要闻")).setup().get();
    }

    private static NewsFragment_ showTab() throws Exception {
        // commitNow attaches the fragment synchronously, so getView is non-null at once; the wait
        // for three rows means every test starts from a loaded index.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewsFragment_ tab = new NewsFragment_();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ListView list = list(tab);
        // rows returns null until the list has an adapter, so that case is checked before
        // getCount.
        waitFor(() -> rows(list) != null && rows(list).getCount() == 3);
        return tab;
    }

    private static ListView list(NewsFragment_ tab) {
        return (ListView) ((PullToRefreshBase<?>) tab.getView().findViewById(R.id.news_index_lv)).getRefreshableView();
    }

    private static ListAdapter rows(ListView list) {
        // The list wraps its data adapter in a HeaderViewListAdapter to hold header and footer
        // views; unwrapping keeps counts such as 10 free of them, and an unwrapped or null adapter
        // is returned as is.
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    // the list's last footer: the screen's status line
    private static String footer(ListView list) {
        // Uses the outer, wrapped adapter so that index count minus one is the last footer rather
        // than the last article; that view must be a TextView.
        return ((TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getText().toString();
    }
}
