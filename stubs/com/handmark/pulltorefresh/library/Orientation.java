// Stand-in for the obfuscated pull-to-refresh library (com.handmark.pulltorefresh.library).
package com.handmark.pulltorefresh.library;

/** Direction of the pull: the app's lists scroll vertically only. */
public enum Orientation {
	VERTICAL
}
