// Stand-in for the obfuscated pull-to-refresh library (com.handmark.pulltorefresh.library).
package com.handmark.pulltorefresh.library;

/** The obfuscated holder through which NewsListActivity_ reaches a {@link Mode}. */
public final class g {
	public static final Mode PULL_FROM_START = Mode.PULL_FROM_START;

	private g() {
	}
}
