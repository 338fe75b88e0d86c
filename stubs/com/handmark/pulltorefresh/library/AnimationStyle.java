// Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library) of the app's
// obfuscated build: written from the app's calls, only the members it uses.
package com.handmark.pulltorefresh.library;

/**
 * How the arrow of a loading layout follows the pull.
 */
public enum AnimationStyle {
	/** The arrow turns with the distance pulled. */
	ROTATE,
	/** The arrow flips over once a release would refresh. */
	FLIP
}
