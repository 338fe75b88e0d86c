// Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library) of the app's
// obfuscated build: written from the app's calls, only the members it uses.
package com.handmark.pulltorefresh.library;

/**
 * Direction of the pull. The app's lists scroll vertically only.
 */
public enum Orientation {
	VERTICAL
}
