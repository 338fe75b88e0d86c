package com.handmark.pulltorefresh.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.emilsjolander.components.stickylistheaders.i;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshStickyListHeaderTest {

    /** Sectioned like the news list's and the futures history's adapters. */
    static class Sections extends ArrayAdapter<String> implements i {
        Sections(Activity activity, int rows) {
            super(activity, android.R.layout.simple_list_item_1, Collections.nCopies(rows, "row"));
        }

        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            return new View(getContext());
        }

        public long getHeaderId(int position) {
            return position / 10;
        }
    }

    private int refreshes;

    private static void pull(View view, int distance) {
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int n = 0; n < actions.length; n++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[n], 100, 100 + distance * Math.min(n, 2) / 2, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static int label(ViewGroup loadingLayout) {
        return ((ViewGroup) loadingLayout.getChildAt(0)).getChildAt(2).getVisibility();
    }

    @Test
    public void pullPastThresholdRefreshesOnceAndCompletingResets() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshStickyListHeader view = new PullToRefreshStickyListHeader(activity);
        activity.setContentView(view);
        view.a(new Sections(activity, 30));
        view.setMode(g.PULL_FROM_START);
        view.setOnRefreshListener(refreshView -> refreshes++);
        shadowOf(Looper.getMainLooper()).idle();
        // The in-list start layout, in the list's header frame: shown only while a refresh runs.
        View inList = ((ViewGroup) ((ViewGroup) view.getRefreshableView()).getChildAt(0)).getChildAt(0);
        assertEquals(View.GONE, inList.getVisibility());

        pull(view, view.y());
        assertEquals(State.RESET, view.l());
        assertEquals(0, refreshes);

        pull(view, 3 * view.y());
        assertEquals(State.REFRESHING, view.l());
        assertEquals(1, refreshes);
        assertEquals(View.VISIBLE, inList.getVisibility());
        assertEquals(View.INVISIBLE, label(view.x()));

        view.onRefreshComplete();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(State.RESET, view.l());
        assertEquals(0, view.getScrollY());
        assertEquals(View.GONE, inList.getVisibility());
        assertEquals(View.VISIBLE, label(view.x()));
        assertEquals(1, refreshes);

        // An empty list shows no in-list layout: the outer one stays in view.
        view.a(new Sections(activity, 0));
        pull(view, 3 * view.y());
        assertEquals(2, refreshes);
        assertEquals(View.GONE, inList.getVisibility());
        assertEquals(-view.y(), view.getScrollY());
    }
}
