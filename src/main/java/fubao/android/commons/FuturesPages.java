/*
 * Names the generated activity that edits futures subscriptions, so it can be started by class.
 */
package fubao.android.commons;

import fubao.android.ui.futures.FuturesEditSubscribeActivity_;

/**
 * The screen that edits the subscribed futures.
 */
public final class FuturesPages {

	public static final Class<?> subscribeActivity = FuturesEditSubscribeActivity_.class;

	private FuturesPages() {
	}
}
