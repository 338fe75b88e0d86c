/*
 * run reads the cache directory on the calling thread, then walks it on a BackgroundExecutor
 * thread.
 */
package fubao.android.tasks;

import android.content.Context;
import android.text.format.DateUtils;

import java.io.File;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Housekeeping at each start, off the main thread: files in the app's cache directory that have
 * not been written for a week are deleted.
 */
public final class StartupTasks {

	private StartupTasks() {
	}

	public static void run(Context context) {
		final File cacheDir = context.getCacheDir();
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// The cutoff is fixed once. For a start at noon, anything last modified before
				// noon seven days earlier is deleted.
				deleteOlderThan(cacheDir, System.currentTimeMillis() - DateUtils.WEEK_IN_MILLIS);
			}
		});
	}

	// In the folder and its sub-folders.
	private static void deleteOlderThan(File dir, long time) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				// Sub-folders are searched but never deleted themselves, even when empty.
				if (file.isDirectory()) {
					deleteOlderThan(file, time);
				} else if (file.lastModified() < time) {
					file.delete();
				}
			}
		}
	}
}
