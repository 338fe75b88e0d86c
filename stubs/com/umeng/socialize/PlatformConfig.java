// Stand-in for Umeng share's PlatformConfig (com.umeng.socialize): the app keys of the share
// platforms, kept by platform name; WXCallbackActivity reads the WeChat app id.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {

    public static final Map<String, String> appIds = new HashMap<String, String>();

    /**
     * All three setters here ignore their second argument; Umeng's PlatformConfig keeps it
     * together with the id.
     */
    public static void setWeixin(String appId, String appSecret) {
        appIds.put("WEIXIN", appId);
    }

    public static void setSinaWeibo(String appKey, String appSecret) {
        appIds.put("SINA", appKey);
    }

    public static void setQQZone(String appId, String appKey) {
        appIds.put("QQ", appId);
    }
}
