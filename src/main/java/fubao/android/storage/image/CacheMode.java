/*
 * ImageCacheManager checks the mode on each get and put; with MEMORY, files are never read or
 * written.
 */
package fubao.android.storage.image;

/**
 * Where ImageCacheManager keeps images: in memory only, or in memory and in files.
 */
public enum CacheMode {
	MEMORY, DISK
}
