/*
 * Refers to the same generated web-page activity class that ActivityClasses holds.
 */
package fubao.android.commons;

import fubao.android.ui.spot.SpotToQuanActivity_;

/**
 * The screen that shows a web page given by the extra "toUrl".
 */
public final class WebPages {

	public static final Class<?> webActivity = SpotToQuanActivity_.class;

	private WebPages() {
	}
}
