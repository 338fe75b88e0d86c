// Stand-in for the obfuscated pull-to-refresh library (com.handmark.pulltorefresh.library).
package com.handmark.pulltorefresh.library;

import fubao.android.R;

/** The library's styleable (declare-styleable PullToRefresh in values/tabs.xml). */
public final class aj {
	public static final int[] PullToRefresh = R.styleable.PullToRefresh;
	/** ptrListViewExtrasEnabled: loading layouts inside the list as well (default true). */
	public static final int m = R.styleable.PullToRefresh_ptrListViewExtrasEnabled;
	/** ptrMode */
	public static final int r = R.styleable.PullToRefresh_ptrMode;
	public static final int showViewWhileRefreshing = R.styleable.PullToRefresh_ptrShowViewWhileRefreshing;

	private aj() {
	}
}
