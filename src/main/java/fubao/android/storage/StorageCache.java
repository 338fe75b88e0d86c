/*
 * Both calls go to the ImageCacheManager singleton. clear leaves bitmaps in memory, so a full wipe
 * needs release as well.
 */
package fubao.android.storage;

import fubao.android.storage.image.ImageCacheManager;

/**
 * The caches kept on storage: clear() deletes the cached files, release() frees what they hold in
 * memory.
 */
public final class StorageCache {

	private StorageCache() {
	}

	public static void clear() {
		ImageCacheManager.getInstance().clearDisk();
	}

	public static void release() {
		ImageCacheManager.getInstance().clearMemory();
	}
}
