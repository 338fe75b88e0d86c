/*
 * Tests the spot price screens under Robolectric against a stub server that is started and stopped
 * around each test. It checks the subscribed-varieties tab for two users, and which page the
 * detail screen picks depending on right. It also checks a broadcast reply that forces the empty
 * quote page, that subscribing flips the button and changes the server's list, and the trend
 * chart's week, month and date-range groups. Tests sign in through TestSupport.signIn before
 * building screens. The helpers build the tab in a bare FragmentActivity, open SpotListActivity_
 * for a variety id, and turn adapters into name lists so one assertion can check a whole list.
 */
package fubao.android.ui.spot;

import static fubao.android.TestSupport.context;
import static fubao.android.TestSupport.signIn;
import static fubao.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import fubao.android.R;
import fubao.android.TestSupport;
import fubao.android.model.spot.SpotBodyItem;
import fubao.android.model.spot.SpotListItem;
import fubao.android.model.spot.SpotVariety;
import fubao.android.model.supply.SpotSupply;
import fubao.android.services.SocketCall;
import fubao.android.ui.spot.controller.SpotListController;
import fubao.com.socket.entity.Message2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SpotScreensTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void tabListsSubscribedVarietiesOrShowsBackground() throws Exception {
        // demo has three subscriptions, so the list shows them and the empty background is GONE;
        // zhangsan has none, so the list is empty and the background is visible.
        signIn("demo", "123456");
        View tab = showTab();
        assertEquals("[铜, 镍, 螺纹钢]", names(subscribedRows(tab)));
        assertEquals(View.GONE, tab.findViewById(R.id.none_sub_bg).getVisibility());

        signIn("zhangsan", "zs8888");
        // A new tab is built after the second sign-in, because the first tab's view still holds
        // demo's list.
        tab = showTab();
        assertEquals(0, subscribedRows(tab).getCount());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.none_sub_bg).getVisibility());
    }

    @Test
    public void detailShowsQuoteTableWithRightAndSupplyPageWithout() throws Exception {
        signIn("demo", "123456");
        // For "ni" the user has right, so the quote table loads: row 0 is product 301, its fourth
        // data column holds the price range, and the first header reads 品名.
        SpotListActivity_ detail = openDetail("ni");
        ListView quotes = (ListView) detail.findViewById(R.id.quote_listview);
        waitFor(() -> quotes.getAdapter() != null);
        SpotBodyItem row = (SpotBodyItem) quotes.getAdapter().getItem(0);
        assertEquals(Integer.valueOf(301), row.getProductID());
        assertEquals("79030-79430", row.getData().get(3));
        assertEquals("品名", ((TextView) detail.findViewById(R.id.quote_1)).getText().toString());

        // For "pe" there is no right, so the pager moves to page index 2, whose supply list holds
        // SpotListItem rows wrapping SpotSupply values.
        detail = openDetail("pe");
        ViewPager pages = (ViewPager) detail.findViewById(R.id.spot_list_vpager);
        waitFor(() -> pages.getCurrentItem() == 2);
        ListView supply = (ListView) detail.findViewById(R.id.supply_listview);
        SpotListItem item = (SpotListItem) supply.getAdapter().getItem(0);
        assertEquals("LLDPE 7042 现货", ((SpotSupply) item.getValue()).getTitle());
    }

    @Test
    public void detailWithRightButNoTableShowsTheEmptyQuotePage() throws Exception {
        // The test broadcasts its own reply on the action named after SpotListController plus
        // ".detail": ok, hasRight true and no table. The screen answers it by showing the quote
        // layout, and the title is "none" because openDetail passes the id as mvName.
        SpotListActivity_ detail = openDetail("none"); // the server's own reply is an error
        Message2 reply = new Message2();
        reply.setOk(true);
        reply.setReturnValue(new JSONObject().fluentPut("hasRight", true));
        detail.sendBroadcast(new Intent(SpotListController.class.getName() + ".detail").putExtra("data", reply));
        View quotes = detail.findViewById(R.id.spot_list_quote_layout);
        waitFor(() -> quotes.getVisibility() == View.VISIBLE);
        assertEquals("none", ((TextView) detail.findViewById(R.id.spot_title_text)).getText().toString());
    }

    @Test
    public void subscribingFlipsButtonAndServerList() throws Exception {
        signIn("demo", "123456");
        // "rb" starts out subscribed, so the button reads 取消自选; after the click, waiting for 加为自选
        // together with isEnabled means the server's answer has been handled.
        Button button = (Button) openDetail("rb").findViewById(R.id.add_push_btn);
        waitFor(() -> "取消自选".contentEquals(button.getText()));
        button.performClick();
        waitFor(() -> "加为自选".contentEquals(button.getText()) && button.isEnabled());

        final List<SpotVariety> list = new ArrayList<SpotVariety>();
        // A separate SocketCall asks the server for spot.subscribed with no parameters; its
        // callback appends the parsed varieties, and release is called only after the reply has
        // arrived.
        SocketCall call = new SocketCall(context(), "SpotScreensTest", reply ->
                list.addAll(SocketCall.toList(reply, SpotVariety.class)));
        call.send("spot.subscribed", new HashMap<String, Object>());
        waitFor(() -> !list.isEmpty());
        call.release();
        // rb is gone from demo's list, leaving 铜 and 镍 in their original order.
        assertEquals("[铜, 镍]", names(list));
    }

    @Test
    public void trendGroupsByWeekAndMonthAndSearchesDates() throws Exception {
        signIn("demo", "123456");
        // productID 101 and the quote text are the extras the chart reads; the week tab is the one
        // shown first.
        SpotTrendChartActivity_ trend = Robolectric.buildActivity(SpotTrendChartActivity_.class,
                new Intent(context(), SpotTrendChartActivity_.class).putExtra("productID", Integer.valueOf(101))
                        .putExtra("quoteDataStr", "[电解铜<br/>1#]")).setup().get();
        ExpandableListView list = (ExpandableListView) trend.findViewById(R.id.week_listview);
        waitFor(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        // newest week first; 11-12 is the single price 39600
        assertEquals(3, groups.getGroupCount());
        assertGroup(groups, "最高 40320", "最低 39600", "均价 39928", "2015-11-09 ~ 2015-11-13");

        // Month grouping gives two groups, and the first covers 2015-11-02 to 2015-11-13, with a
        // high of 40600.
        trend.findViewById(R.id.tab2).performClick();
        assertEquals(2, groups.getGroupCount());
        assertGroup(groups, "最高 40600", "最低 39600", "均价 40066", "2015-11-02 ~ 2015-11-13");

        trend.findViewById(R.id.tab3).performClick();
        TextView start = (TextView) trend.findViewById(R.id.startdate);
        ((TextView) trend.findViewById(R.id.enddate)).setText("2015-11-05");
        start.setText("2015-11-06");
        // The start date is later than the end date, so the search is refused with a toast.
        trend.findViewById(R.id.search_btn).performClick();
        assertEquals("开始日期不能晚于结束日期", ShadowToast.getTextOfLatestToast());
        start.setText("2015-11-03");
        trend.findViewById(R.id.search_btn).performClick();
        // Waiting until the button is enabled again means the search result has been applied;
        // groups was taken before the tabs switched and still shows the new data, so the adapter
        // is refilled in place.
        waitFor(() -> trend.findViewById(R.id.search_btn).isEnabled());
        assertEquals(1, groups.getGroupCount());
        assertEquals(3, groups.getChildrenCount(0));
        // The range 11-03 to 11-05 gives one group with three daily children, and their average is
        // shown to two decimals.
        assertGroup(groups, "最高 40520", "最低 39850", "均价 40143.33", "2015-11-03 ~ 2015-11-05");
    }

    private static View showTab() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SpotIndexFragment_ tab = new SpotIndexFragment_();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // subscribedRows is null until the list has an adapter, so the wait ends once the first
        // load has set it.
        waitFor(() -> subscribedRows(tab.getView()) != null);
        return tab.getView();
    }

    /** The subscribed varieties' rows, without the pull-to-refresh layouts the list holds at its ends. */
    private static ListAdapter subscribedRows(View tab) {
        // A non-null adapter is cast straight to HeaderViewListAdapter because the pull-to-refresh
        // list holds its loading layouts as header and footer views.
        ListAdapter rows = ((PullToRefreshListView) tab.findViewById(R.id.spot_listview)).getRefreshableView().getAdapter();
        return rows == null ? null : ((HeaderViewListAdapter) rows).getWrappedAdapter();
    }

    /**
     * Copies the adapter's rows into a list and reuses the list overload, whose toString produces
     * the "[a, b]" form the assertions compare.
     */
    private static String names(ListAdapter adapter) {
        List<SpotVariety> list = new ArrayList<SpotVariety>();
        for (int i = 0; i < adapter.getCount(); i++) {
            list.add((SpotVariety) adapter.getItem(i));
        }
        return names(list);
    }

    private static String names(List<SpotVariety> list) {
        List<String> names = new ArrayList<String>();
        for (SpotVariety variety : list) {
            names.add(variety.getName());
        }
        return names.toString();
    }

    private static SpotListActivity_ openDetail(String mvid) {
        return Robolectric.buildActivity(SpotListActivity_.class,
                new Intent(context(), SpotListActivity_.class).putExtra("mvid", mvid).putExtra("mvName", mvid))
                .setup().get();
    }

    private static void assertGroup(ExpandableListAdapter groups, String high, String low, String avg, String dates) {
        // Only group 0, the newest, is checked; passing null for the convert view and parent
        // builds a fresh row.
        View row = groups.getGroupView(0, true, null, null);
        assertEquals(high, ((TextView) row.findViewById(R.id.max)).getText().toString());
        assertEquals(low, ((TextView) row.findViewById(R.id.min)).getText().toString());
        assertEquals(avg, ((TextView) row.findViewById(R.id.avg)).getText().toString());
        assertEquals(dates, ((TextView) row.findViewById(R.id.date)).getText().toString());
    }
}
