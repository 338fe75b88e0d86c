package fubao.android.d;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import fubao.android.app.AppConfig;
import fubao.android.storage.image.ImageCacheManager;
import fubao.android.util.Logger;
import fubao.android.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows an image in an ImageView: an http(s) URL is downloaded, a file path ("/..." or "file://...")
 * is read from the device, both off the UI thread, and kept in ImageCacheManager. Any other address
 * (e.g. "/ad/x.png" of the ad config) is taken relative to the server's HTTP address. When the view is
 * reused for another image before the load ends (list rows), the late image is dropped.
 */
public final class ImageLoader {

    // Local pictures are scaled down to about this size (grid thumbnails).
    private static final int MAX_FILE_SIZE = 480;

    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    // The image each view is waiting for.
    private static final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();

    private ImageLoader() {
    }

    public static void display(final ImageView view, final String url) {
        if (view == null) {
            return;
        }
        synchronized (pending) {
            pending.put(view, url);
        }
        if (StringUtils.isEmpty(url)) {
            view.setImageDrawable(null);
            return;
        }
        Bitmap cached = ImageCacheManager.getInstance().getBitmap(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        view.setImageDrawable(null);
        final String base = AppConfig.getInstance(view.getContext()).getHttpUrl() + "/";
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url, base);
                if (bitmap == null) {
                    return;
                }
                ImageCacheManager.getInstance().putBitmap(url, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean wanted;
                        synchronized (pending) {
                            wanted = url.equals(pending.get(view));
                        }
                        if (wanted) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap load(String url, String base) {
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                return download(new URL(url));
            }
            if (url.startsWith("file://")) {
                return decodeFile(url.substring("file://".length()));
            }
            if (url.startsWith("/") && new File(url).isFile()) {
                return decodeFile(url);
            }
            return download(new URL(new URL(base), url));
        } catch (IOException e) {
            Logger.warn("图片加载失败: " + url + " " + e);
        } catch (RuntimeException e) {
            Logger.error("图片加载失败: " + url, e);
        }
        return null;
    }

    private static Bitmap download(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        InputStream in = null;
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            byte[] data = out.toByteArray();
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } finally {
            if (in != null) {
                in.close();
            }
            connection.disconnect();
        }
    }

    private static Bitmap decodeFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= MAX_FILE_SIZE || options.outHeight / (sample * 2) >= MAX_FILE_SIZE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
