/*
 * Creates a new SpotTrendService on each call, with the given context as its root context; attach
 * must still be called before any load.
 */
package fubao.android.ui.spot.service;

import android.content.Context;

/**
 * SpotTrendService 的注入类：放入根 Context。
 */
public final class SpotTrendServiceFactory extends SpotTrendService {

	private SpotTrendServiceFactory(Context context) {
		this.context = context;
	}

	public static SpotTrendServiceFactory getInstance(Context context) {
		return new SpotTrendServiceFactory(context);
	}
}
