package fubao.android.ui.spot.controller;

import android.content.Context;
import android.util.Log;

import fubao.android.ui.spot.SpotListActivity;

/**
 * SpotListController 的注入类：把根 Context（须为 SpotListActivity）放进 activity 字段。
 */
public final class SpotListControllerFactory extends SpotListController {

	private SpotListControllerFactory(Context context) {
		if (context instanceof SpotListActivity) {
			activity = (SpotListActivity) context;
		} else {
			Log.w("SpotListController_", "Due to Context class " + context.getClass().getSimpleName()
					+ ", the @RootContext SpotListActivity won't be populated");
		}
	}

	public static SpotListControllerFactory getInstance_(Context context) {
		return new SpotListControllerFactory(context);
	}
}
