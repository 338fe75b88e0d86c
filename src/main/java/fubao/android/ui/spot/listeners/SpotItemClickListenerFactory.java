/*
 * Builds the listener by hand: the context given to getInstance_ becomes the activity field. It
 * must be a SpotListActivity, or the cast throws ClassCastException, and every call makes a new
 * instance.
 */
package fubao.android.ui.spot.listeners;

import android.content.Context;

import fubao.android.ui.spot.SpotListActivity;

/**
 * SpotItemClickListener 的注入类：把根 Context（须为 SpotListActivity）放进 activity 字段。
 */
public final class SpotItemClickListenerFactory extends SpotItemClickListener {

	private SpotItemClickListenerFactory(Context context) {
		activity = (SpotListActivity) context;
	}

	public static SpotItemClickListenerFactory getInstance_(Context context) {
		return new SpotItemClickListenerFactory(context);
	}
}
