// Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library) of the app's
// obfuscated build: written from the app's calls, only the members it uses.
package com.handmark.pulltorefresh.library;

public enum State {
	/** At rest. */
	RESET,
	/** Pulled, but not far enough to refresh on release. */
	PULL_TO_REFRESH,
	/** Pulled far enough: releasing refreshes. */
	RELEASE_TO_REFRESH,
	/** Refreshing after a pull. */
	REFRESHING,
	/** Refreshing after {@link PullToRefreshBase#setRefreshing()}. */
	MANUAL_REFRESHING
}
