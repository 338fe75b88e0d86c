/*
 * Lazily creates a single instance that holds the "ad" folder under the app's files directory;
 * getPath makes sure the folder exists before returning it.
 */
package fubao.android.util;

import android.content.Context;

import java.io.File;

/**
 * The folder that keeps the downloaded splash advertisement image.
 */
public final class CacheDirHelper {

	private static final String AD_DIR = "ad";
	private static CacheDirHelper instance;

	private final File dir;

	private CacheDirHelper(Context context) {
		// Uses the application context, so the singleton never holds on to an activity.
		dir = new File(context.getApplicationContext().getFilesDir(), AD_DIR);
	}

	public static synchronized CacheDirHelper getInstance(Context context) {
		if (instance == null) {
			instance = new CacheDirHelper(context);
		}
		return instance;
	}

	// The folder exists once this returns.
	public String getPath() {
		FileUtils.prepareDir(dir);
		return dir.getAbsolutePath();
	}
}
