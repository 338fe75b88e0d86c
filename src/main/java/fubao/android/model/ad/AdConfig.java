package fubao.android.model.ad;

import java.util.Map;

/**
 * 服务器下发的广告配置（/ad/config）。config 按位置分组：如 "startAds" → "splash" 为启动页广告，
 * "otherAds" → "miad"、"nlad&lt;品种&gt;_&lt;栏目&gt;" 为其他页面的广告。interval 为首页刷新间隔（毫秒）。
 */
public class AdConfig {

    private int interval;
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
