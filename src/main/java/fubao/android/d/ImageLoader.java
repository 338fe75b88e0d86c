/*
 * Loads bitmaps for ImageViews on a pool of three threads, either from a URL stream or from a
 * downsampled local file. Each result is cached and then posted back to the main thread. The
 * pending map records the last source asked for each view: display writes it first and the posted
 * task reads it, so only the newest request for a view reaches the screen.
 */
package fubao.android.d;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import fubao.android.storage.image.ImageCacheManager;
import fubao.android.util.Logger;
import fubao.android.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows an image in an ImageView: an http(s) URL is downloaded, anything else is a file path of the
 * device, both off the UI thread, and kept in ImageCacheManager. When the view is reused for another
 * image before the load ends (list rows), the late image is dropped.
 */
public final class ImageLoader {

    // Local pictures are scaled down to about this size (grid thumbnails).
    private static final int MAX_FILE_SIZE = 480;

    /**
     * At most three loads run at once; further requests wait in the queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    // The image each view is waiting for.
    private static final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();

    private ImageLoader() {
    }

    public static void display(final ImageView view, final String url) {
        synchronized (pending) {
            // Recorded before any early return, so a view that now wants a cached or empty image
            // also drops any older load still running for it.
            pending.put(view, url);
        }
        Bitmap cached = StringUtils.isEmpty(url) ? null : ImageCacheManager.getInstance().getBitmap(url);
        // A null bitmap clears the image left over from the view's previous use while the new load
        // runs.
        view.setImageBitmap(cached);
        if (cached != null || StringUtils.isEmpty(url)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                if (bitmap == null) {
                    return;
                }
                // Cached even when the view has moved on to another image, so the next display of
                // this url needs no load.
                ImageCacheManager.getInstance().putBitmap(url, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (pending) {
                            // Shown only while this view still waits for this url; a url set for
                            // the view in the meantime wins.
                            if (url.equals(pending.get(view))) {
                                view.setImageBitmap(bitmap);
                            }
                        }
                    }
                });
            }
        });
    }

    private static Bitmap load(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return decodeFile(url.replaceFirst("^file://", ""));
        }
        try {
            InputStream in = new URL(url).openStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Logger.warn("图片加载失败: " + url + " " + e);
            return null;
        }
    }

    private static Bitmap decodeFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size while the next halving would still be at or above MAX_FILE_SIZE.
        // For example, a 2000x1500 picture goes 1→2→4 and decodes at about 500x375, while a
        // 900x600 picture keeps 1.
        while (options.outWidth / (options.inSampleSize * 2) >= MAX_FILE_SIZE
                || options.outHeight / (options.inSampleSize * 2) >= MAX_FILE_SIZE) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(path, options);
    }
}
