// Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library) of the app's
// obfuscated build: written from the app's calls, only the members it uses.
package com.handmark.pulltorefresh.library;

import fubao.android.R;

/**
 * The library's styleable, under its obfuscated name. The attributes live in the app's res
 * (values/tabs.xml, declare-styleable PullToRefresh).
 */
public final class aj {
	public static final int[] PullToRefresh = R.styleable.PullToRefresh;
	/** ptrListViewExtrasEnabled: loading layouts inside the list as well (default true). */
	public static final int m = R.styleable.PullToRefresh_ptrListViewExtrasEnabled;
	/** ptrMode: the {@link Mode} set in XML. */
	public static final int r = R.styleable.PullToRefresh_ptrMode;
	/** ptrShowViewWhileRefreshing: keep the loading layout in view while refreshing (default true). */
	public static final int showViewWhileRefreshing = R.styleable.PullToRefresh_ptrShowViewWhileRefreshing;

	private aj() {
	}
}
