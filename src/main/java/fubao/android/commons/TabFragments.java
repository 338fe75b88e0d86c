/*
 * Lists each tab's fragment as its generated AndroidAnnotations subclass. That subclass is the
 * class to instantiate, so that injected views and beans get set up.
 */
package fubao.android.commons;

import fubao.android.ui.futures.FutureIndexNewFragment_;
import fubao.android.ui.inbox.InboxFragment_;
import fubao.android.ui.news.NewsFragment_;
import fubao.android.ui.quan.QuanWebviewFragment_;
import fubao.android.ui.spot.SpotIndexFragment_;

/**
 * The fragments of the main screen's tabs, in tab order: inbox, spot prices, news, futures, quan.
 */
public final class TabFragments {

	public static final Class<?> inboxFragment = InboxFragment_.class;
	public static final Class<?> spotFragment = SpotIndexFragment_.class;
	public static final Class<?> newsFragment = NewsFragment_.class;
	public static final Class<?> futuresFragment = FutureIndexNewFragment_.class;
	public static final Class<?> quanFragment = QuanWebviewFragment_.class;

	private TabFragments() {
	}
}
