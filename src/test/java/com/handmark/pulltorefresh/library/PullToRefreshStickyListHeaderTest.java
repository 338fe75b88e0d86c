/*
 * Robolectric tests of PullToRefreshStickyListHeader with a sectioned adapter. The first test
 * pulls the view by one and then by three header sizes through TestSupport.pull, and follows the
 * state, the listener's count in refreshes and which of the two loading layouts shows. The second
 * adds rows after layout and measures with top where rows and section headers stand. Idling the
 * main looper moves its clock, so queued layout and scroll-back work runs before each assert.
 */
package com.handmark.pulltorefresh.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;

import fubao.android.TestSupport;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshStickyListHeaderTest {

    /** Sectioned like the news list's and the futures history's adapters. */
    static class Sections extends ArrayAdapter<String> implements StickyListHeadersAdapter {
        Sections(Activity activity, int rows) {
            super(activity, android.R.layout.simple_list_item_1, new ArrayList<>(Collections.nCopies(rows, "row")));
        }

        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            TextView header = new TextView(getContext());
            header.setText("section " + getHeaderId(position));
            // 40 px is the height that the second test's >= 40 checks rely on.
            header.setHeight(40);
            return header;
        }

        /**
         * Integer division puts three rows in each section: rows 0 to 2 are section 0 and rows 3
         * to 5 are section 1, so 30 rows give sections 0 to 9.
         */
        public long getHeaderId(int position) {
            return position / 3;
        }
    }

    /**
     * Counted by the listener lambda; it is a field because a lambda cannot change a local
     * variable.
     */
    private int refreshes;

    /** The top of the one shown view with this text, from the list's top. */
    private static int top(View list, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Matching is by contained text, ignoring case, so "row 3" and "section 1" are unique only
        // because rows stop at 29 and sections at 9.
        list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(text, 1, found.size());
        int[] at = new int[2], listAt = new int[2];
        found.get(0).getLocationInWindow(at);
        list.getLocationInWindow(listAt);
        // Both positions are window coordinates, so the difference is the view's top measured from
        // the list's top.
        return at[1] - listAt[1];
    }

    private static int label(View loadingLayout) {
        return loadingLayout.findViewById(R.id.pull_to_refresh_text).getVisibility();
    }

    @Test
    public void pullPastThresholdRefreshesOnceAndCompletingResets() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshStickyListHeader view = new PullToRefreshStickyListHeader(activity);
        activity.setContentView(view);
        view.setAdapter(new Sections(activity, 30));
        view.setMode(Mode.PULL_FROM_START);
        view.setOnRefreshListener(refreshView -> refreshes++);
        shadowOf(Looper.getMainLooper()).idle();
        // The in-list start layout, in the list's header frame: shown only while a refresh runs.
        View inList = ((ViewGroup) ((ViewGroup) view.getRefreshableView()).getChildAt(0)).getChildAt(0);
        assertEquals(View.GONE, inList.getVisibility());

        // A pull of one header size ends back in RESET without a refresh.
        TestSupport.pull(view, view.getHeaderSize());
        assertEquals(State.RESET, view.getState());
        assertEquals(0, refreshes);

        // A pull of three header sizes starts one refresh: the listener runs once, the in-list
        // layout shows and the outer label is hidden.
        TestSupport.pull(view, 3 * view.getHeaderSize());
        assertEquals(State.REFRESHING, view.getState());
        assertEquals(1, refreshes);
        assertEquals(View.VISIBLE, inList.getVisibility());
        assertEquals(View.INVISIBLE, label(view.getHeaderLayout()));

        view.onRefreshComplete();
        // 500 ms of looper time lets the scroll back to 0 finish before the reset is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(State.RESET, view.getState());
        assertEquals(0, view.getScrollY());
        assertEquals(View.GONE, inList.getVisibility());
        assertEquals(View.VISIBLE, label(view.getHeaderLayout()));
        assertEquals(1, refreshes);

        // An empty list shows no in-list layout: the outer one stays in view.
        view.setAdapter(new Sections(activity, 0));
        TestSupport.pull(view, 3 * view.getHeaderSize());
        assertEquals(2, refreshes);
        assertEquals(View.GONE, inList.getVisibility());
        // No onRefreshComplete follows this second refresh, so the view stays held out by one
        // header size.
        assertEquals(-view.getHeaderSize(), view.getScrollY());
    }

    @Test
    public void eachSectionsHeaderStandsAboveItsFirstRowAndTheBandCoversNoRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshStickyListHeader view = new PullToRefreshStickyListHeader(activity);
        activity.setContentView(view);
        Sections sections = new Sections(activity, 0);
        view.setAdapter(sections);
        shadowOf(Looper.getMainLooper()).idle();
        // The rows arrive after the list is laid out, as the server's do.
        for (int n = 0; n < 30; n++) {
            // ArrayAdapter.add notifies the list each time, so the list lays out again with the
            // new rows on the next idle.
            sections.add("row " + n);
        }
        shadowOf(Looper.getMainLooper()).idle();
        View list = view.getRefreshableView();
        // The band at the list's top is a header high: the first row starts below it.
        assertTrue(top(list, "row 0") >= 40);
        // The second section's header stands in the list above its first row.
        assertTrue(top(list, "row 3") >= top(list, "section 1") + 40);
    }
}
