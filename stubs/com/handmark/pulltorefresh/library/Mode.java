// Stand-in for the obfuscated pull-to-refresh library (com.handmark.pulltorefresh.library).
package com.handmark.pulltorefresh.library;

/**
 * Which ends of the list can be pulled, in the order of the ptrMode attribute's values.
 * MANUAL_REFRESH_ONLY: no pulling; a refresh started in code shows the end loading layout.
 */
public enum Mode {
	DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

	static Mode fromAttr(int value) {
		return (value >= 0 && value < values().length) ? values()[value] : PULL_FROM_START;
	}

	/** Whether the start (header) loading layout takes part. */
	public boolean c() {
		return this == PULL_FROM_START || this == BOTH;
	}

	/** Whether the end (footer) loading layout takes part. */
	public boolean d() {
		return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
	}

	boolean permitsPull() {
		return this != DISABLED && this != MANUAL_REFRESH_ONLY;
	}
}
