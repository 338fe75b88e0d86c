/*
 * Builds a SpotListController whose activity field is set by casting the given context; a context
 * that isn't a SpotListActivity throws ClassCastException.
 */
package fubao.android.ui.spot.controller;

import android.content.Context;

import fubao.android.ui.spot.SpotListActivity;

/**
 * SpotListController 的注入类：把根 Context（须为 SpotListActivity）放进 activity 字段。
 */
public final class SpotListControllerFactory extends SpotListController {

	private SpotListControllerFactory(Context context) {
		activity = (SpotListActivity) context;
	}

	public static SpotListControllerFactory getInstance_(Context context) {
		return new SpotListControllerFactory(context);
	}
}
