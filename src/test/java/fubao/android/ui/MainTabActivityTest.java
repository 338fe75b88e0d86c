/*
 * Drives MainTabActivity_ through Robolectric: the five tabs, the inbox list of stored pushes,
 * opening a news or ad push, the layered back behaviour on the spot and futures tabs, and the
 * refresh interval of each tab. The test uses TabHost's real code so the tab indicators exist.
 * FragmentStack, a shared singleton, shows which tab fragment is on top. Some tests start
 * StubServer for the ad config or a login.
 */
package fubao.android.ui;

import static fubao.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import fubao.android.R;
import fubao.android.TestSupport;
import fubao.android.commons.FragmentStack;
import fubao.android.commons.MessageType;
import fubao.android.commons.TabFragments;
import fubao.android.db.DatabaseHelper;
import fubao.android.model.push.PushMessage;
import fubao.android.ui.futures.BaseFutureFragment;
import fubao.android.ui.futures.model.FuturesSearchType;
import fubao.android.ui.inbox.data.InboxConstants;
import fubao.android.ui.news.NewsArticleActivity;
import fubao.android.ui.news.config.AdConfigLoader;
import fubao.android.ui.spot.SpotFragment;
import fubao.android.ui.spot.SpotToQuanActivity_;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

import server.StubServer;

/**
 * Replacing Robolectric's shadows with these empty ones lets TabHost and TabSpec run their own
 * code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MainTabActivityTest.RealTabHost.class, MainTabActivityTest.RealTabSpec.class})
public class MainTabActivityTest {

    /** TabHost's own code: Robolectric's ShadowTabHost adds no indicator views. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    // An empty shadow, so TabSpec's own code builds the indicators that RealTabHost needs.
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    private StubServer server;
    // Set by start, and used to hand new intents to the running activity.
    private ActivityController<MainTabActivity_> controller;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    // The stack is shared across activities, so the top fragment must also belong to this
    // activity. In the back test an older activity's fragments may be there.
    private static boolean shows(MainTabActivity activity, Class<?> tab) {
        Fragment top = FragmentStack.getInstance().peek();
        return tab.isInstance(top) && top.getActivity() == activity;
    }

    // The inbox fragment appears first, so waiting for it means the screen is ready.
    private MainTabActivity_ start() throws Exception {
        controller = Robolectric.buildActivity(MainTabActivity_.class).setup();
        waitFor(() -> shows(controller.get(), TabFragments.inboxFragment));
        return controller.get();
    }

    // A NEWS push whose general id is the article id that opening it must pass on.
    private static void store(String title, long time, int articleId) throws Exception {
        PushMessage push = new PushMessage();
        push.setType(MessageType.NEWS.getValue());
        push.setTitle(title);
        push.setTime(time);
        push.setGeneralID(articleId);
        // Each store releases its helper again.
        OpenHelperManager.getHelper(TestSupport.context(), DatabaseHelper.class).getDao(PushMessage.class).create(push);
        DatabaseHelper.release();
    }

    private static PushMessage row(ListView list, int position) {
        return (PushMessage) list.getAdapter().getItem(position);
    }

    @Test
    public void buildsFiveTabsInOrder() throws Exception {
        MainTabActivity_ activity = start();
        TabWidget tabs = activity.tabHost.getTabWidget();
        String[] titles = activity.getResources().getStringArray(R.array.main_tab_indicator_title_array);
        Class<?>[] fragments = {TabFragments.inboxFragment, TabFragments.spotFragment, TabFragments.newsFragment,
                TabFragments.futuresFragment, TabFragments.quanFragment};
        assertEquals(5, tabs.getTabCount());
        for (int n = 0; n < 5; n++) {
            // Child 1 of each indicator layout is its title text.
            assertEquals(titles[n], ((TextView) ((LinearLayout) tabs.getChildTabViewAt(n)).getChildAt(1)).getText());
            activity.selectTab(n);
            // Copied to an effectively final local for the lambda.
            Class<?> shown = fragments[n];
            waitFor(() -> shows(activity, shown));
        }
    }

    @Test
    public void inboxListsRefreshesOpensANewsPushAndClears() throws Exception {
        MainTabActivity_ activity = start();
        ListView list = (ListView) activity.findViewById(R.id.inbox_list);
        long now = System.currentTimeMillis();
        // The later time must be listed first.
        store("旧推送", now + 1000, 5);
        store("新推送", now + 2000, 7);
        // The broadcast makes the inbox reload the stored rows.
        activity.sendBroadcast(new Intent(InboxConstants.ACTION_NEW_PUSH));
        waitFor(() -> list.getAdapter().getCount() >= 2);
        assertEquals("新推送", row(list, 0).getTitle());
        assertEquals("旧推送", row(list, 1).getTitle());

        // The row hands its push to the main screen as a notification would.
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The click starts the main screen with the push. Handing that intent back through
        // newIntent opens the article with id 7 and marks only that row read.
        controller.newIntent(shadowOf(activity).getNextStartedActivity());
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(7, article.getIntExtra("articleID", 0));
        waitFor(() -> row(list, 0).isRead() && !row(list, 1).isRead());

        activity.findViewById(R.id.clear_push_btn).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().isEmpty());
    }

    @Test
    public void adPushOpensTheAdLink() throws Exception {
        server = TestSupport.startServer();
        MainTabActivity_ activity = start();
        // Waits until the ad config has loaded from the server, since the ad push opens its link.
        waitFor(() -> AdConfigLoader.getInstance(activity).getAdItem() != null);
        PushMessage push = new PushMessage();
        push.setType(MessageType.AD.getValue());
        // An AD push arriving through fromPush opens SpotToQuanActivity_ with the ad item's URL.
        controller.newIntent(new Intent(activity, MainTabActivity_.class).putExtra("fromPush", push));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpotToQuanActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1:" + activity.getResources().getInteger(R.integer.http_port) + "/promo.html",
                next.getStringExtra("toUrl"));
    }

    @Test
    public void backOnFuturesClosesOneLayerAtATimeThenExits() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn("demo", "123456");
        // A second, older activity must also be finished when the newer one exits.
        MainTabActivity_ older = start();
        MainTabActivity_ activity = start();
        // On the spot tab, back closes 更多品种 and returns to 我的自选.
        activity.selectTab(1);
        waitFor(() -> shows(activity, SpotFragment.class));
        activity.findViewById(R.id.more_variety).performClick();
        activity.onBackPressed();
        assertTrue(((RadioButton) activity.findViewById(R.id.my_variety)).isChecked());
        assertNull(ShadowToast.getTextOfLatestToast());
        // Left open, it is not the futures tab's to close.
        activity.findViewById(R.id.more_variety).performClick();
        // Leaving 更多品种 open here checks that back on the futures tab does not close it.
        activity.selectTab(3);
        waitFor(() -> shows(activity, BaseFutureFragment.class));
        BaseFutureFragment futures = (BaseFutureFragment) FragmentStack.getInstance().peek();
        // The search type that the search is expected to set.
        int results = FuturesSearchType.SERACHTYPE.getValue();
        View search = activity.findViewById(R.id.futures_search_btn);
        // The button is clicked before and after the text is entered; the search type must then
        // become SERACHTYPE.
        search.performClick();
        ((TextView) activity.findViewById(R.id.futures_search_edit)).setText("铜");
        search.performClick();
        waitFor(() -> futures.getSearchType() == results);
        // The selector is clicked again on each poll until its dropdown shows.
        waitFor(() -> {
            activity.findViewById(R.id.future_top_selector).performClick();
            return futures.isDropdownShown();
        });

        // Each back closes one layer in turn: the search field, the dropdown, then the search
        // results, which reset the type to DEFAULTTYPE.
        activity.onBackPressed();
        assertFalse(futures.isSearchVisible());
        assertTrue(futures.isDropdownShown());
        activity.onBackPressed();
        assertFalse(futures.isDropdownShown());
        assertEquals(results, futures.getSearchType());
        activity.onBackPressed();
        assertEquals(FuturesSearchType.DEFAULTTYPE.getValue(), futures.getSearchType());
        // With nothing left to close, the first back only shows the exit toast, and the second
        // finishes this activity and the older one.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.toast_exit_show_message), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(older.isFinishing());
    }

    @Test
    public void shouldRefreshTabOnceTheIntervalHasPassed() throws Exception {
        // Tab 0 takes its interval from the ad config; the others wait 180000 ms.
        TestSupport.context().getSharedPreferences("ad_config", 0).edit().putString("config", "{\"interval\":2000}").commit();
        MainTabActivity_ activity = start();
        // Tab 0 has just loaded, so it is not due, while tab 1 is due on the first ask.
        assertFalse(activity.shouldRefreshTab(0));
        assertTrue(activity.shouldRefreshTab(1));
        // After 2100 ms tab 0's 2000 ms interval has passed. A true answer records the time, so an
        // immediate second ask is false, and tab 1 is within 180000 ms of its last answer.
        Thread.sleep(2100);
        assertTrue(activity.shouldRefreshTab(0));
        assertFalse(activity.shouldRefreshTab(0));
        assertFalse(activity.shouldRefreshTab(1));
    }
}
