/*
 * Hosts the futures list fragment in a bare FragmentActivity against a signed-in stub server and
 * checks which contracts it lists. codes() pairs the ListView's row count with each row's code
 * from the fragment's indexService adapter, and both tests compare lists through it. The search
 * test then walks the two-step back handling: hideSearch closes the box and keeps the results, and
 * resetSearch restores the default type and brings back the user's three contracts.
 */
package fubao.android.ui.futures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import fubao.android.TestSupport;
import fubao.android.ui.futures.model.FuturesSearchType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FutureIndexTest {

    private StubServer server;
    private FutureIndexNewFragment_ board;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn("demo", "123456");
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        board = new FutureIndexNewFragment_();
        // commitNow attaches the fragment synchronously, so its views exist before any test body
        // runs.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, board).commitNow();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String codes() {
        // Joined with spaces and trimmed, so three rows give for example "cu2406 au2406 IF2405".
        StringBuilder codes = new StringBuilder();
        for (int i = 0; i < board.listView.getCount(); i++) {
            codes.append(board.indexService.getItem(i).getCode()).append(' ');
        }
        return codes.toString().trim();
    }

    @Test
    public void listsTheUsersContracts() throws Exception {
        // the empty text changes only when the server's list arrives (a cached list shows before it)
        TestSupport.waitFor(() -> ((TextView) board.listView.getEmptyView()).getText().toString().startsWith("还没有"));
        assertEquals("cu2406 au2406 IF2405", codes());
    }

    @Test
    public void searchShowsMatchesAndBackClearsIt() throws Exception {
        // The user's list must be in place before searching, so that a late load cannot replace
        // the search results.
        TestSupport.waitFor(() -> board.listView.getCount() == 3);
        // The first tap only opens the box. A second tap with the box still empty is refused with
        // a toast.
        board.searchButton.performClick();
        assertTrue(board.isSearchVisible());
        board.searchButton.performClick();
        assertEquals("请输入合约代码或名称", ShadowToast.getTextOfLatestToast());

        board.searchEdit.setText("铜");
        board.searchButton.performClick();
        // The type switches to SERACHTYPE once the results arrive.
        TestSupport.waitFor(() -> board.getSearchType() == FuturesSearchType.SERACHTYPE.getValue());
        assertEquals("cu2406 cu2407", codes());
        assertEquals("“铜”找到 2 个合约", board.searchViewTitle.getText().toString());

        // MainTabActivity's back: first the search box goes, the results stay; then the results go
        board.hideSearch();
        assertFalse(board.isSearchVisible());
        assertEquals("cu2406 cu2407", codes());
        board.resetSearch();
        assertEquals(FuturesSearchType.DEFAULTTYPE.getValue(), board.getSearchType());
        TestSupport.waitFor(() -> board.listView.getCount() == 3);
        assertEquals("cu2406 au2406 IF2405", codes());
    }
}
