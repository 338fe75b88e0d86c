// Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library) of the app's
// obfuscated build: written from the app's calls, only the members it uses.
package com.handmark.pulltorefresh.library;

/**
 * The obfuscated name under which NewsListActivity_ reaches the {@link Mode} constant it sets.
 */
public final class g {
	public static final Mode PULL_FROM_START = Mode.PULL_FROM_START;

	private g() {
	}
}
