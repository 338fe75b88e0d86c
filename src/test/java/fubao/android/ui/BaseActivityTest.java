/*
 * Checks BaseActivity through FutureCategoryActivity_: message dialogs shown, updated and
 * dismissed by tag, a warning that replaces the message dialog, and how ActivityManager counts
 * activities from creation to destruction.
 */
package fubao.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import fubao.android.TestSupport;
import fubao.android.commons.ActivityManager;
import fubao.android.model.entity.FutureCategory;
import fubao.android.ui.futures.FutureCategoryActivity_;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * An empty list extra is enough for the screen to build, and setup takes it to the resumed
     * state.
     */
    public static ActivityController<FutureCategoryActivity_> screen() {
        Intent intent = new Intent(TestSupport.context(), FutureCategoryActivity_.class)
                .putExtra("list", new ArrayList<FutureCategory>());
        return Robolectric.buildActivity(FutureCategoryActivity_.class, intent).setup();
    }

    /**
     * Both DialogFragment dialogs and AlertDialogs put their text in the view
     * android.R.id.message.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void showsUpdatesAndDismissesItsMessageDialogByTag() {
        BaseActivity activity = screen().get();
        FragmentManager fragments = activity.getSupportFragmentManager();
        activity.showDialog("load", "加载中");
        // Fragment transactions are committed asynchronously, so they are run here before the
        // lookup.
        fragments.executePendingTransactions();
        DialogFragment dialog = (DialogFragment) fragments.findFragmentByTag("load");
        assertEquals("加载中", message(dialog.getDialog()));

        // A second call with the same tag keeps the same fragment and only changes its text.
        activity.showDialog("load", "快好了");
        assertSame(dialog, fragments.findFragmentByTag("load"));
        assertEquals("快好了", message(dialog.getDialog()));

        activity.dismissDialog("load");
        fragments.executePendingTransactions();
        assertNull(fragments.findFragmentByTag("load"));

        activity.showDialog("load", "加载中");
        fragments.executePendingTransactions();
        // The warning removes the dialog with that tag and shows an AlertDialog instead.
        activity.showWarningDialog("load", "网络错误");
        fragments.executePendingTransactions();
        assertNull(fragments.findFragmentByTag("load"));
        Dialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warning.isShowing());
        assertEquals("网络错误", message(warning));
    }

    @Test
    public void pushesOnCreateAndPopsOnDestroy() {
        // The count may include activities from earlier tests, so only the change is checked.
        int before = ActivityManager.size();
        ActivityController<FutureCategoryActivity_> first = screen();
        ActivityController<FutureCategoryActivity_> second = screen();
        assertEquals(before + 2, ActivityManager.size());

        // finishAll finishes the first screen but not the second, the newest one.
        ActivityManager.finishAll();
        assertTrue(first.get().isFinishing());
        assertFalse(second.get().isFinishing());
        // Destroying the second screen leaves the manager empty.
        second.pause().stop().destroy();
        assertEquals(0, ActivityManager.size());
    }
}
