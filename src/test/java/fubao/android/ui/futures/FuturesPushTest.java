/*
 * Covers the futures push screens: subscription editing, the list of timed alarms with its editor,
 * the category and label screens, the switch widget, and price alerts. Helpers open each screen
 * from the intent the previous one started. back() then feeds the finished screen's result code
 * and intent to the screen whose for-result start is pending, because Robolectric leaves that step
 * to the test. editor() opens the alarm list and either adds an alarm or opens a row, pick()
 * chooses a category inside an editor, and save() clicks a button, waits for the editor to finish
 * and returns the code the list received.
 */
package fubao.android.ui.futures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import fubao.android.TestSupport;
import fubao.android.model.entity.FutureCategory;
import fubao.android.model.entity.FutureType;
import fubao.android.model.futures.FutureContract;
import fubao.android.model.push.PushAlarm;
import fubao.android.ui.futures.widget.SwitchButton;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FuturesPushTest {

    private StubServer server;
    /**
     * Set by editor() and read by alarm() and save(), so both of those need editor() to have run
     * first.
     */
    private FutureNewPushTimeActivity_ list;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn("demo", "123456");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The row's click listener, or else the list's item click. */
    private static void tap(ListView view, int position) {
        // The list is laid out 4000 px tall so every row up to the position exists as a child;
        // getChildAt only sees rows that have been laid out.
        view.measure(0, 0);
        view.layout(0, 0, 480, 4000);
        View row = view.getChildAt(position);
        // performClick returns false when the row has no click listener, and the list's item click
        // runs instead.
        if (!row.performClick()) {
            view.performItemClick(row, position, 0);
        }
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Opens the activity from the most recent intent started by from. Robolectric removes that
        // intent from the queue, so each start can be followed only once.
        return open(type, shadowOf(from).getNextStartedActivity());
    }

    /** Hands the result back to the screen that asked for it. */
    private static int back(Activity from, Activity to) {
        ShadowActivity result = shadowOf(from);
        // The pending for-result request is taken from to and answered with from's result code and
        // intent. The code is returned so tests can assert it.
        shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent,
                result.getResultCode(), result.getResultIntent());
        return result.getResultCode();
    }

    private FutureSetPushTimeActivity_ editor(int row) throws Exception {
        list = open(FutureNewPushTimeActivity_.class, null);
        TestSupport.waitFor(() -> list.pushTimeListView.getCount() > 0);
        // A negative row means adding a new alarm through the add button; otherwise the row at
        // that position is opened for editing.
        if (row < 0) {
            list.addOptionButton.performClick();
        } else {
            tap(list.pushTimeListView, row);
        }
        return next(list, FutureSetPushTimeActivity_.class);
    }

    private static FutureCategoryActivity_ pick(FutureSetPushTimeActivity_ editor, int row) {
        editor.item_1.performClick();
        FutureCategoryActivity_ pick = next(editor, FutureCategoryActivity_.class);
        tap(pick.listView, row);
        // Finishing the picker leaves its result in place for back() to read.
        pick.finish();
        return pick;
    }

    private String alarm(int row) {
        PushAlarm alarm = (PushAlarm) list.pushTimeListView.getItemAtPosition(row);
        // Time and codes joined by a space, for example "21:05 ni".
        return alarm.getPushTime() + " " + alarm.getCode();
    }

    /** Saves the editor; the list gets its result. */
    private int save(FutureSetPushTimeActivity_ editor, View button) throws Exception {
        button.performClick();
        // The editor finishes only after the save completes, so the wait comes before its result
        // is read.
        TestSupport.waitFor(editor::isFinishing);
        return back(editor, list);
    }

    @Test
    public void confirmingSavesTheTicksAndCloses() throws Exception {
        FuturesEditSubscribeActivity_ screen = open(FuturesEditSubscribeActivity_.class, null);
        TestSupport.waitFor(() -> screen.getGroupItems().size() == 3);
        tap(screen.listView, 1); // 铜, subscribed
        tap(screen.listView, 2); // 铝
        screen.confirmButton.performClick();
        TestSupport.waitFor(screen::isFinishing);

        FuturesEditSubscribeActivity_ again = open(FuturesEditSubscribeActivity_.class, null);
        TestSupport.waitFor(() -> again.getGroupItems().size() == 3);
        // Reopening reads the states back. The string lists the first group's children in order,
        // showing which ticks were kept.
        assertEquals("[{C_CB=false}, {C_CB=true}, {C_CB=false}, {C_CB=false}]", again.getChildStates().get(0).toString());
    }

    @Test
    public void groupsDeliveredAgainReplaceTheGroupsAndTheirStates() throws Exception {
        FuturesEditSubscribeActivity_ screen = open(FuturesEditSubscribeActivity_.class, null);
        TestSupport.waitFor(() -> screen.getGroupItems().size() == 3);
        String states = screen.getChildStates().get(0).toString();
        FutureType type = new FutureType();
        type.setTypeName("有色金属");
        // The new group reuses group 0's children. Afterwards the state list must hold only the
        // old first group's states, which shows that the old groups' states were replaced, not
        // appended to.
        type.setLink(screen.getGroupItems().get(0));
        screen.setGroups(Collections.singletonList(type));
        assertEquals(1, screen.getGroupItems().size());
        assertEquals("[" + states + "]", screen.getChildStates().toString());
    }

    @Test
    public void aSwitchDeclaredCheckedStartsChecked() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.checked, "true").build();
        assertTrue(new SwitchButton(TestSupport.context(), attrs).isChecked());
    }

    @Test
    public void categoryScreenReturnsTheTickedListWith20() throws Exception {
        FutureSetPushTimeActivity_ editor = editor(-1);
        FutureCategoryActivity_ pick = pick(editor, 2);
        // 20 is the code the category screen returns.
        assertEquals(20, back(pick, editor));
        List<?> picked = (List<?>) shadowOf(pick).getResultIntent().getSerializableExtra("list");
        // The picked position comes back flagged, and the editor counts one chosen category.
        assertTrue(((FutureCategory) picked.get(2)).getIsPinked());
        assertEquals("1", editor.future_push_time_pzs.getText().toString());
    }

    @Test
    public void addingReturns100AndTheListShowsIt() throws Exception {
        FutureSetPushTimeActivity_ editor = editor(-1);
        editor.pickerView.setTime(21, 5);
        back(pick(editor, 3), editor); // 镍 "ni", which holds 铁矿石's code "i"
        assertEquals(100, save(editor, editor.futureFinally));
        // The new alarm follows the existing one, as row 1.
        assertEquals("21:05 ni", alarm(1));
        // Editing it ticks only its own category.
        FutureSetPushTimeActivity_ again = editor(1);
        // Reopening the row and saving it unchanged returns 200, and its codes stay "ni" alone.
        assertEquals(200, save(again, again.futureFinally));
        assertEquals("21:05 ni", alarm(1));
    }

    @Test
    public void editingReturns200AndReplacesTheRow() throws Exception {
        FutureSetPushTimeActivity_ editor = editor(0);
        editor.pickerView.setTime(10, 30);
        assertEquals(200, save(editor, editor.futureFinally));
        // Row 0 is the stub's existing alarm for cu,al; only its time changes.
        assertEquals("10:30 cu,al", alarm(0));
    }

    @Test
    public void deletingReturns300AndRemovesTheRow() throws Exception {
        FutureSetPushTimeActivity_ editor = editor(0);
        assertEquals(300, save(editor, editor.future_push_time_delete));
        assertEquals(0, list.pushTimeListView.getAdapter().getCount());
        // With no rows left, the empty-state image is shown.
        assertEquals(View.VISIBLE, list.noPushTimeImage.getVisibility());
    }

    @Test
    public void backingOutOfTheEditorKeepsTheList() throws Exception {
        FutureSetPushTimeActivity_ editor = editor(0);
        // Backing out gives no save. back() still delivers whatever result the editor set, and the
        // single row stays.
        editor.onBackPressed();
        back(editor, list);
        assertEquals(1, list.pushTimeListView.getCount());
    }

    @Test
    public void savingWithNoCategoryAsksForOne() throws Exception {
        FutureSetPushTimeActivity_ editor = editor(-1);
        // No category has been picked, so saving is refused and the editor stays open.
        editor.futureFinally.performClick();
        assertEquals("请选择品种", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void labelScreenReturnsItsTextWith30() throws Exception {
        FutureSetPushTimeActivity_ editor = editor(-1);
        editor.item_0.performClick();
        FuturePushTimeLableActivity_ label = next(editor, FuturePushTimeLableActivity_.class);
        // Thirty-one characters, one over the limit, raises the toast as soon as the text is set.
        label.editText.setText("1234567890123456789012345678901");
        assertEquals("输入字数为30内", ShadowToast.getTextOfLatestToast());
        label.editText.setText("收盘");
        label.finish();
        // 30 is the code the label screen returns, and the editor takes the entered text as its
        // label.
        assertEquals(30, back(label, editor));
        assertEquals("收盘", editor.getLabel());
    }

    @Test
    public void alertsSubmitTheCheckedBoxesAndShowAgain() throws Exception {
        FutureContract contract = new FutureContract();
        contract.setCode("cu2406");
        // The contract carries "-" as its change.
        contract.setChange("-");
        Intent intent = new Intent().putExtra("data", contract);
        FuturePushWarmActivity_ warm = open(FuturePushWarmActivity_.class, intent);
        assertEquals("涨跌幅: -", warm.changeText.getText().toString());
        warm.optionButton.performClick();
        // Nothing is filled in or ticked, so the submit is refused.
        assertEquals("请填写参数", ShadowToast.getTextOfLatestToast());

        // Touching a field ticks its box, also for a contract without a change.
        warm.upDownEdit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        warm.upDownEdit.setText("2");
        warm.priceUpEdit.setText("48000");
        warm.optionButton.performClick();
        TestSupport.waitFor(warm::isFinishing);

        FuturePushWarmActivity_ again = open(FuturePushWarmActivity_.class, intent);
        // The reopened screen's state arrives later, so the test waits for the box to come back
        // ticked.
        TestSupport.waitFor(again.upDownCheck::isChecked);
        assertEquals("2", again.upDownEdit.getText().toString());
        assertFalse(again.priceUpCheck.isChecked());
    }
}
