/*
 * Turns over-scrolling off for the sticky list from construction on and otherwise behaves like the
 * base class, footer handling included.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The sticky list on API 9+: no over-scroll glow, the wrapper's loading layout shows instead. */
public class InternalStickyListHeadersListViewSDK9 extends InternalStickyListHeadersListView {

	public InternalStickyListHeadersListViewSDK9(PullToRefreshStickyListHeader wrapper, Context context, AttributeSet attrs) {
		super(wrapper, context, attrs);
		// setOverScrollMode needs API 9.
		setOverScrollMode(View.OVER_SCROLL_NEVER);
	}
}
