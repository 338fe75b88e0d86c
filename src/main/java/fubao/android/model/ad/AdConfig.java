/*
 * Ad settings sent by the server, held as a two-level map from position group to slot name to ad.
 */
package fubao.android.model.ad;

import java.util.Map;

/**
 * 服务器下发的广告配置：config 按位置分组（"startAds" → "splash" 为启动页广告，"otherAds" 为其他页面的），
 * interval 为首页刷新间隔（毫秒）。
 */
public class AdConfig {

    private int interval;
    /**
     * Either level of the lookup returns null when the server leaves out that group or slot.
     */
    private Map<String, Map<String, AdItem>> config;

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public Map<String, Map<String, AdItem>> getConfig() {
        return config;
    }

    public void setConfig(Map<String, Map<String, AdItem>> config) {
        this.config = config;
    }
}
