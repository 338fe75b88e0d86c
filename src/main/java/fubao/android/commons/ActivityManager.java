/*
 * Tracks live activities in one static list under a class lock, with list order standing for age.
 * finishAll and clearTop both leave the last entry alone, treating it as the caller.
 */
package fubao.android.commons;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's activities from the oldest to the newest. BaseActivity pushes each activity in onCreate
 * and pops it in onDestroy; the newest one is the top.
 */
public final class ActivityManager {

	private static final List<Activity> stack = new ArrayList<Activity>();

	private ActivityManager() {
	}

	public static synchronized void pushActivity(Activity activity) {
		// Null, and an activity already listed, are ignored, so each activity appears at most
		// once.
		if (activity != null && !stack.contains(activity)) {
			stack.add(activity);
		}
	}

	public static synchronized void popActivity(Activity activity) {
		stack.remove(activity);
	}

	// Drops the activities that are finishing or already gone.
	public static synchronized void removeFinishedActivities() {
		// Walks backwards so that removing an entry does not shift the entries still to be
		// checked.
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity activity = stack.get(i);
			if (activity.isFinishing() || activity.isDestroyed()) {
				stack.remove(i);
			}
		}
	}

	public static synchronized int size() {
		return stack.size();
	}

	/**
	 * Finishes every activity below the top one. The top one is the activity that asks (it pushed
	 * itself in onCreate), and it closes itself when it wants to.
	 */
	public static synchronized void finishAll() {
		// Stops before the last index, so an empty or one-item list finishes nothing. Finished
		// activities stay in the list until they pop themselves.
		for (int i = 0; i < stack.size() - 1; i++) {
			Activity activity = stack.get(i);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	// Forgets every activity but the top one, so the top one becomes the whole stack.
	public static synchronized void clearTop() {
		if (stack.size() > 1) {
			// Clearing the sublist view removes those entries from the backing list without
			// finishing the activities.
			stack.subList(0, stack.size() - 1).clear();
		}
	}
}
