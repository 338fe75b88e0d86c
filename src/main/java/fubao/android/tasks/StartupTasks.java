package fubao.android.tasks;

import android.content.Context;

import fubao.android.util.Logger;

import java.io.File;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Housekeeping at each start, off the main thread: files in the app's cache directory that have
 * not been written for a week are deleted.
 */
public final class StartupTasks {

	static final long MAX_AGE_MS = 7L * 24 * 60 * 60 * 1000;

	private StartupTasks() {
	}

	public static void run(Context context) {
		final File cacheDir = context.getCacheDir();
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				int deleted = deleteOlderThan(cacheDir, System.currentTimeMillis() - MAX_AGE_MS);
				Logger.info("启动清理: 删除过期缓存文件 " + deleted + " 个");
			}
		});
	}

	// Deletes the files last written before the given time, in the folder and its sub-folders.
	static int deleteOlderThan(File dir, long time) {
		int deleted = 0;
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return 0;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deleted += deleteOlderThan(file, time);
			} else if (file.lastModified() < time && file.delete()) {
				deleted++;
			}
		}
		return deleted;
	}
}
