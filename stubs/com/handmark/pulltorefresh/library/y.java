// Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library) of the app's
// obfuscated build: written from the app's calls, only the members it uses.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The sticky list for platforms with over-scroll (API 9+): the list's own over-scroll glow is
 * turned off, since pulling at an end already shows the wrapper's loading layout.
 */
public class y extends x {

	public y(PullToRefreshStickyListHeader wrapper, Context context, AttributeSet attrs) {
		super(wrapper, context, attrs);
		setOverScrollMode(View.OVER_SCROLL_NEVER);
	}
}
