// Stand-in for Umeng share's UMShareAPI (com.umeng.socialize): the share entry point, made once per
// process. No share platform is reachable here.
package com.umeng.socialize;

import android.content.Context;

public class UMShareAPI {

    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }
}
