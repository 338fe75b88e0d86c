package fubao.android.ui.news.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

import fubao.android.app.AppConfig;
import fubao.android.model.ad.AdConfig;
import fubao.android.model.ad.AdItem;
import fubao.android.util.CacheDirHelper;
import fubao.android.util.Logger;
import fubao.android.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * 广告配置：从服务器的 /ad/config 取配置（存入偏好设置，下次启动先用旧的），并把启动页广告图片下载到
 * CacheDirHelper 的目录（目录中只保留这一张图）。实例由 AdConfigLoader.getInstance 得到。
 */
@EBean (scope = EBean.Scope.Singleton)
public class AdConfigProvider {

    public static final String START_ADS = "startAds";
    public static final String SPLASH = "splash";
    public static final String CONFIG_PATH = "/ad/config";

    private static final String PREFS = "ad_config";
    private static final String KEY_CONFIG = "config";
    // The ad whose picture is in the cache folder now.
    private static final String KEY_SPLASH = "splash";
    private static final String SPLASH_FILE = "splash";
    private static final int TIMEOUT_MILLIS = 10000;

    @RootContext
    Context context;

    private AdConfig adConfig;

    /**
     * 当前的广告配置；还没取到过时为 null
     */
    public synchronized AdConfig getAdConfig() {
        if (adConfig == null) {
            adConfig = parse(prefs().getString(KEY_CONFIG, null), AdConfig.class);
        }
        return adConfig;
    }

    /**
     * 启动页广告：图片已在缓存目录中的那一条；没有时为 null
     */
    public AdItem getAdItem() {
        File[] files = new File(CacheDirHelper.getInstance(context).getPath()).listFiles();
        if (files == null || files.length == 0) {
            return null;
        }
        return parse(prefs().getString(KEY_SPLASH, null), AdItem.class);
    }

    @AfterInject
    void refresh() {
        loadAdConfig();
    }

    /**
     * 从服务器取广告配置，再更新启动页广告图片
     */
    @Background
    public void loadAdConfig() {
        String base = AppConfig.getInstance(context).getHttpUrl();
        try {
            String json = new String(download(new URL(base + CONFIG_PATH)), "UTF-8");
            AdConfig config = JSON.parseObject(json, AdConfig.class);
            synchronized (this) {
                adConfig = config;
                prefs().edit().putString(KEY_CONFIG, json).commit();
            }
            updateSplash(base, config);
        } catch (Exception e) {
            Logger.error("加载广告配置出错了", e);
        }
    }

    private synchronized void updateSplash(String base, AdConfig config) throws IOException {
        AdItem item = findItem(config, START_ADS, SPLASH);
        File dir = new File(CacheDirHelper.getInstance(context).getPath());
        if (item == null || StringUtils.isEmpty(item.getImgUrl())) {
            // No splash ad any more: the old picture goes.
            clearDir(dir);
            prefs().edit().remove(KEY_SPLASH).commit();
            return;
        }
        AdItem cached = getAdItem();
        if (cached == null || !item.getImgUrl().equals(cached.getImgUrl())) {
            // Downloaded outside the folder first, so the splash never reads half a picture.
            File tmp = new File(context.getCacheDir(), SPLASH_FILE + ".tmp");
            write(tmp, download(new URL(new URL(base + "/"), item.getImgUrl())));
            clearDir(dir);
            File target = new File(dir, SPLASH_FILE);
            if (!tmp.renameTo(target)) {
                write(target, readFile(tmp));
                tmp.delete();
            }
            Logger.info("启动页广告图片已更新:" + item.getImgUrl());
        }
        prefs().edit().putString(KEY_SPLASH, JSON.toJSONString(item)).commit();
    }

    private static AdItem findItem(AdConfig config, String group, String key) {
        if (config == null || config.getConfig() == null) {
            return null;
        }
        Map<String, AdItem> items = config.getConfig().get(group);
        return items == null ? null : items.get(key);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static <T> T parse(String json, Class<T> type) {
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, type);
        } catch (RuntimeException e) {
            Logger.error("广告配置格式不对", e);
            return null;
        }
    }

    private static void clearDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private static byte[] download(URL url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(TIMEOUT_MILLIS);
        conn.setReadTimeout(TIMEOUT_MILLIS);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(url + " 返回 " + conn.getResponseCode());
            }
            return readAll(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }

    private static byte[] readFile(File file) throws IOException {
        return readAll(new FileInputStream(file));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static void write(File file, byte[] data) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }
}
