/*
 * Makes sure a directory exists. A failure to create it is only logged, not thrown, and a null
 * directory is ignored.
 */
package fubao.android.util;

import java.io.File;

public final class FileUtils {

	private FileUtils() {
	}

	// Creates the directory and its parents when missing.
	public static void prepareDir(File dir) {
		if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
			Logger.warn("无法创建目录: " + dir);
		}
	}
}
