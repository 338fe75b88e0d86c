/*
 * init must run first, because it sets the format, mode, memory cache and folder that every other
 * call uses, and all calls synchronize on the instance. getBitmap tries memory first, then in DISK
 * mode the file, and copies a decoded file back into memory. putBitmap writes to memory and, in
 * DISK mode, also to a file named from the URL.
 */
package fubao.android.storage.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import fubao.android.util.FileUtils;
import fubao.android.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The downloaded images, by URL: in memory (an LRU cache of an eighth of the heap) and, in DISK mode,
 * as files in a folder of the app's cache directory. Works only after init.
 */
public final class ImageCacheManager {

	private static final ImageCacheManager instance = new ImageCacheManager();

	private LruCache<String, Bitmap> memory;
	private File dir;
	private Bitmap.CompressFormat format;
	private CacheMode mode;

	private ImageCacheManager() {
	}

	public static ImageCacheManager getInstance() {
		return instance;
	}

	public synchronized void init(Context context, String name, Bitmap.CompressFormat format, CacheMode mode) {
		this.format = format;
		this.mode = mode;
		// Sizes are in kilobytes. With a 256 MB heap the limit is 262144 / 8 = 32768 KB, so a
		// 1080x1920 ARGB_8888 bitmap of 8100 KB fits about four times.
		memory = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount() / 1024;
			}
		};
		dir = new File(context.getCacheDir(), name);
	}

	private File fileOf(String url) {
		// Hex hash plus length: for example, a 40-character URL that hashes to 0x1a2b gives
		// "1a2b_40".
		return new File(dir, Integer.toHexString(url.hashCode()) + "_" + url.length());
	}

	// Null when the image is not cached.
	public synchronized Bitmap getBitmap(String url) {
		Bitmap bitmap = memory.get(url);
		// The file is tried only on a memory miss, and a decoded bitmap goes back into memory so
		// the next read skips the file.
		if (bitmap == null && mode == CacheMode.DISK && fileOf(url).isFile()) {
			bitmap = BitmapFactory.decodeFile(fileOf(url).getAbsolutePath());
			if (bitmap != null) {
				memory.put(url, bitmap);
			}
		}
		return bitmap;
	}

	public synchronized void putBitmap(String url, Bitmap bitmap) {
		memory.put(url, bitmap);
		if (mode == CacheMode.DISK) {
			FileUtils.prepareDir(dir);
			try (OutputStream out = new FileOutputStream(fileOf(url))) {
				// Quality 100; PNG ignores this value.
				bitmap.compress(format, 100, out);
			} catch (IOException e) {
				Logger.error("图片缓存写入失败", e);
			}
		}
	}

	public synchronized void clearMemory() {
		if (memory != null) {
			memory.evictAll();
		}
	}

	public synchronized void clearDisk() {
		// Null before init, or when the folder does not exist yet, and then nothing is deleted.
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
