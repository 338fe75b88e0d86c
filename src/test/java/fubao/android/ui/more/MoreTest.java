/*
 * Tests the settings screen, a preference list in a ListView, and the help pages behind it,
 * against a stub server that each test starts; only some tests sign in. position() scans the list
 * from the bottom for a preference key and returns -1 if it is absent. row() turns that into the
 * Preference or null, and tap() waits for the key before clicking its position, because rows that
 * depend on the server appear after the screen opens. Dialog and toast texts are read from
 * Robolectric's latest shown instances.
 */
package fubao.android.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import fubao.android.R;
import fubao.android.TestSupport;
import fubao.android.app.AppConfig;
import fubao.android.model.user.LoginResult;
import fubao.com.socket.entity.Message2;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static ListView list(MoreIndexActivity_ screen) {
        return (ListView) screen.findViewById(android.R.id.list);
    }

    private static int position(MoreIndexActivity_ screen, String key) {
        // The scan runs from the last row down and ends at -1 when no row has the key.
        int i = list(screen).getCount() - 1;
        while (i >= 0 && !key.equals(((Preference) list(screen).getItemAtPosition(i)).getKey())) {
            i--;
        }
        return i;
    }

    private static Preference row(MoreIndexActivity_ screen, String key) {
        int i = position(screen, key);
        return i < 0 ? null : (Preference) list(screen).getItemAtPosition(i);
    }

    public static void tap(MoreIndexActivity_ screen, String key) throws Exception {
        TestSupport.waitFor(() -> position(screen, key) >= 0);
        // The item click is given a null view; the position is looked up again after the wait.
        list(screen).performItemClick(null, position(screen, key), 0);
    }

    public static MoreIndexActivity_ settings() {
        return Robolectric.buildActivity(MoreIndexActivity_.class).setup().get();
    }

    private static String dialogText() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void pageItemsShowInTheirCategoriesAndOpenTheirPage() throws Exception {
        TestSupport.signIn("demo", "123456");
        MoreIndexActivity_ screen = settings();
        // The wait for this key lets the rows that come from the server finish appearing before
        // the checks below.
        TestSupport.waitFor(() -> row(screen, "preference_pc2_0") != null);
        assertEquals("使用帮助", row(screen, "pc0").getTitle());
        // Each item's layout follows its place within its category: top, middle or bottom.
        assertEquals(R.layout.pref_list_item_top, row(screen, "preference_pc0_0").getLayoutResource());
        assertEquals(R.layout.pref_list_item_mid, row(screen, "preference_pc0_1").getLayoutResource());
        assertEquals(R.layout.pref_list_item_bot, row(screen, "preference_pc0_2").getLayoutResource());
        assertEquals(R.layout.pref_list_item_mid3, row(screen, "preference_pc2_0").getLayoutResource());
        // The empty first item of 联系我们 is skipped, not the items after it.
        assertEquals("商务合作", row(screen, "preference_pc1_1").getTitle());

        tap(screen, "preference_pc0_1");
        String url = shadowOf(screen).getNextStartedActivity().getStringExtra("toUrl");
        // Host and port vary with the stub server, so only the url's shape and path are matched.
        assertTrue(url, url.matches("http://.+:\\d+/more/faq.html"));
    }

    @Test
    public void salesmanRowNeedsUsernameAndTel() throws Exception {
        // With the server stopped, the rows come only from the saved login.
        server.stop(); // no ad row either
        LoginResult user = new LoginResult();
        user.setUsername("demo");
        user.setTel("13800000000");
        AppConfig.saveLoginResult(TestSupport.context(), user);
        // The row shows only when both username and tel are saved; setting tel to null removes it.
        assertEquals("您的专属服务专员：demo", row(settings(), "salesman_pre").getSummary());
        user.setTel(null);
        AppConfig.saveLoginResult(TestSupport.context(), user);
        assertNull(row(settings(), "salesman_pre"));
    }

    @Test
    public void checkUpdateReportsTheNewerVersion() throws Exception {
        TestSupport.signIn("demo", "123456");
        MoreIndexActivity_ screen = settings();
        tap(screen, "checkupdate_pref");
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The stub reports version 1.1, so the dialog announces an update.
        assertTrue(dialogText().startsWith("发现新版本 1.1"));
    }

    @Test
    public void exitAsksAndThenLeaves() throws Exception {
        MoreIndexActivity_ screen = settings();
        tap(screen, "exit_pre");
        assertEquals("确定要退出吗？", dialogText());
        // The question is shown first, and only its positive button makes the screen finish.
        assertFalse(screen.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(screen::isFinishing);
    }

    private static HelpMoreActivity_ help(String page) {
        return Robolectric.buildActivity(HelpMoreActivity_.class, new Intent().putExtra("page", page)).setup().get();
    }

    @Test
    public void feedbackIsSentAndKeptButNotWhenEmpty() throws Exception {
        TestSupport.signIn("demo", "123456");
        HelpMoreActivity_ help = help("tickling");
        View send = help.findViewById(R.id.tickling_send_btn);
        send.performClick();
        // An empty send is refused with a toast.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        ((TextView) help.findViewById(R.id.more_tickling_edittext)).setText("行情刷新再快一点");
        // Back with unsaved text asks first and keeps the page open.
        help.onBackPressed();
        assertTrue(dialogText().startsWith("您的编辑内容还没有进行保存"));
        assertFalse(help.isFinishing());

        send.performClick();
        TestSupport.waitFor(help::isFinishing);
        List<Object> kept = new ArrayList<Object>(); // the server's replies: only the one sent
        // Broadcasts whose action ends in "more.feedback" carry the server's replies as Message2.
        // Exactly one proves the text was sent once, and its "content" must match.
        for (Intent sent : shadowOf(help.getApplication()).getBroadcastIntents()) {
            if (sent.getAction().endsWith("more.feedback")) {
                kept.add(((Message2) sent.getSerializableExtra("data")).getReturnValue());
            }
        }
        assertEquals(1, kept.size());
        assertEquals("行情刷新再快一点", ((JSONObject) kept.get(0)).getString("content"));
    }

    @Test
    public void aboutShowsTheVersionAndTheSocketState() throws Exception {
        TestSupport.signIn("demo", "123456");
        // The about page is the first fragment of the help activity opened with page "about".
        AboutUsFragment page = (AboutUsFragment) help("about").getSupportFragmentManager().getFragments().get(0);
        assertEquals("版本号：V1.0", page.versionTextView.getText().toString());
        // The socket state shows through the image's content description once the connection is
        // up.
        TestSupport.waitFor(() -> "已连接".equals(page.socketStateImageView.getContentDescription()));
    }
}
