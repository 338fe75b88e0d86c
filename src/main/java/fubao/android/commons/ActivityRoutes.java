/*
 * Points at the generated futures price-alert activity class, which is used to start that screen.
 */
package fubao.android.commons;

import fubao.android.ui.futures.FuturePushWarmActivity_;

/**
 * The price-alert screen of one futures contract (extra "data").
 */
public final class ActivityRoutes {

	public static final Class<?> detailActivity = FuturePushWarmActivity_.class;

	private ActivityRoutes() {
	}
}
