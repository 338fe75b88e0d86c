// Stand-in for the obfuscated pull-to-refresh library (com.handmark.pulltorefresh.library).
package com.handmark.pulltorefresh.library;

/**
 * Told when a refresh starts. {@code refreshView.g()} tells which end it started from
 * (PULL_FROM_START: reload, PULL_FROM_END: load more). End it with
 * {@link PullToRefreshBase#onRefreshComplete()}.
 */
public interface OnRefreshListener {
	void onRefresh(PullToRefreshBase<?> refreshView);
}
