/*
 * Gives the generated push-time editor activity a constant name, so it can be started with an
 * intent.
 */
package fubao.android.commons;

import fubao.android.ui.futures.FutureSetPushTimeActivity_;

/**
 * The screen that edits one push time of a future (extras "pushAlarm" and "position").
 */
public final class Constants {

	public static final Class<?> PUSH_TIME_EDIT_ACTIVITY = FutureSetPushTimeActivity_.class;

	private Constants() {
	}
}
