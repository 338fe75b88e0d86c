// Stand-in for the obfuscated pull-to-refresh library (com.handmark.pulltorefresh.library).
package com.handmark.pulltorefresh.library;

/**
 * How the arrow of a loading layout follows the pull: the app's lists use the one style, an arrow
 * that turns with the distance pulled.
 */
public enum AnimationStyle {
	ROTATE
}
