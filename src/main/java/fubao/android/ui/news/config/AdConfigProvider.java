/*
 * Keeps the app's ad configuration and the splash ad picture. Creating the bean runs loadAdConfig
 * on a background thread. That method downloads the JSON, stores the raw text in the ad_config
 * preferences and passes the splash entry of startAds to updateSplash, which downloads a new
 * picture only when its address has changed. getAdConfig returns the in-memory copy or parses the
 * stored JSON, so the previous launch's config is usable before the download ends. The config
 * field and its preference are written under the instance lock.
 */
package fubao.android.ui.news.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

import fubao.android.app.AppConfig;
import fubao.android.model.ad.AdConfig;
import fubao.android.model.ad.AdItem;
import fubao.android.util.CacheDirHelper;
import fubao.android.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * 广告配置：从服务器的 /ad/config 取配置（存入偏好设置，下次启动先用旧的），并把启动页广告图片下载到
 * CacheDirHelper 的目录（目录中只保留这一张图）。
 */
@EBean (scope = EBean.Scope.Singleton)
public class AdConfigProvider {

    private static final String PREFS = "ad_config";
    private static final String KEY_CONFIG = "config";
    // The splash ad whose picture is in the cache folder.
    private static final String KEY_SPLASH = "splash";

    @RootContext
    Context context;

    private AdConfig adConfig;

    /**
     * 当前的广告配置；还没取到过时为 null
     */
    public synchronized AdConfig getAdConfig() {
        if (adConfig == null) {
            // Parses the stored JSON lazily; when nothing is stored adConfig stays null, so the
            // next call reads the preferences again.
            adConfig = JSON.parseObject(prefs().getString(KEY_CONFIG, null), AdConfig.class);
        }
        return adConfig;
    }

    /**
     * 启动页广告：图片已在缓存目录中的那一条；没有时为 null
     */
    public AdItem getAdItem() {
        String[] files = splashDir().list();
        // The folder's contents, not the stored entry, decide whether a splash ad exists: an empty
        // or unlistable folder gives null even when an entry is stored.
        return files == null || files.length == 0 ? null : JSON.parseObject(prefs().getString(KEY_SPLASH, null), AdItem.class);
    }

    @AfterInject
    void refresh() {
        loadAdConfig();
    }

    @Background
    public void loadAdConfig() {
        try {
            String json = new String(download("/ad/config"), "UTF-8");
            AdConfig config = JSON.parseObject(json, AdConfig.class);
            synchronized (this) {
                adConfig = config;
                // The raw server text is stored rather than re-serialized, so the next launch
                // parses exactly what was received.
                prefs().edit().putString(KEY_CONFIG, json).commit();
                Map<String, AdItem> startAds = config.getConfig() == null ? null : config.getConfig().get("startAds");
                updateSplash(startAds == null ? null : startAds.get("splash"));
            }
        } catch (Exception e) {
            Logger.error("加载广告配置出错了", e);
        }
    }

    private void updateSplash(AdItem item) throws IOException {
        AdItem cached = getAdItem();
        // The same image address means the cached picture is current, so nothing is downloaded or
        // deleted.
        if (item != null && cached != null && item.getImgUrl().equals(cached.getImgUrl())) {
            return;
        }
        // The download happens before the old files are deleted, so a failed download throws here
        // and leaves the previous picture and entry in place.
        byte[] picture = item == null ? null : download(item.getImgUrl());
        for (File old : splashDir().listFiles()) {
            old.delete();
        }
        if (picture != null) {
            FileOutputStream out = new FileOutputStream(new File(splashDir(), KEY_SPLASH));
            out.write(picture);
            out.close();
        }
        prefs().edit().putString(KEY_SPLASH, JSON.toJSONString(item)).commit();
    }

    private File splashDir() {
        return new File(CacheDirHelper.getInstance(context).getPath());
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // A path is taken relative to the server's HTTP address.
    private byte[] download(String url) throws IOException {
        InputStream in = new URL(new URL(AppConfig.getInstance(context).getHttpUrl()), url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1;) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
