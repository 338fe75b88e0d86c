/*
 * Keeps the generated web-page activity class in one field, so callers can start that screen
 * through this reference.
 */
package fubao.android.commons;

import fubao.android.ui.spot.SpotToQuanActivity_;

/**
 * The screen that shows a web page given by the extra "toUrl".
 */
public final class ActivityClasses {

	public static final Class<?> webViewActivity = SpotToQuanActivity_.class;

	private ActivityClasses() {
	}
}
