// Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library) of the app's
// obfuscated build: written from the app's calls, only the members it uses.
package com.handmark.pulltorefresh.library;

/**
 * Which ends of the list can be pulled. The order matches the ptrMode attribute values.
 */
public enum Mode {
	/** No pulling, no loading layouts. */
	DISABLED,
	/** Pull down at the top of the list to refresh. */
	PULL_FROM_START,
	/** Pull up at the end of the list to load more. */
	PULL_FROM_END,
	/** Both ends. */
	BOTH,
	/** No pulling; a refresh started in code shows the end loading layout. */
	MANUAL_REFRESH_ONLY;

	static Mode fromAttr(int value) {
		return (value >= 0 && value < values().length) ? values()[value] : PULL_FROM_START;
	}

	/** Whether the start (header) loading layout takes part in this mode. */
	public boolean c() {
		return this == PULL_FROM_START || this == BOTH;
	}

	/** Whether the end (footer) loading layout takes part in this mode. */
	public boolean d() {
		return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
	}

	/** Whether the user can pull at all. */
	boolean permitsPull() {
		return this != DISABLED && this != MANUAL_REFRESH_ONLY;
	}
}
