// Stand-in for Umeng share's PlatformConfig (com.umeng.socialize): the app keys of the share
// platforms. Only the setters the app calls; it keeps the keys, the WeChat one for WXCallbackActivity.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {

    public static final Map<String, String[]> configs = new HashMap<String, String[]>();

    public static void setWeixin(String appId, String appSecret) {
        configs.put("WEIXIN", new String[] { appId, appSecret });
    }

    public static void setSinaWeibo(String appKey, String appSecret) {
        configs.put("SINA", new String[] { appKey, appSecret });
    }

    public static void setQQZone(String appId, String appKey) {
        configs.put("QQ", new String[] { appId, appKey });
    }

    // The WeChat app id, or null before setWeixin.
    public static String weixinAppId() {
        String[] keys = configs.get("WEIXIN");
        return keys == null ? null : keys[0];
    }
}
