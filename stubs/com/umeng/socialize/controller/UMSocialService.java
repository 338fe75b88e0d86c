// Stand-in for the Umeng social SDK's com.umeng.socialize.controller.UMSocialService. No platform is
// involved: doOauthVerify grants the sign-in at once, later on the main thread, with a platform user
// id ("uid") made once per install and platform (kept in the preferences "umeng_stub").
package com.umeng.socialize.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.UUID;

public class UMSocialService {

    public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
        SharedPreferences prefs = context.getSharedPreferences("umeng_stub", Context.MODE_PRIVATE);
        String key = "uid_" + platform.name();
        if (!prefs.contains(key)) {
            prefs.edit().putString(key, platform.name().toLowerCase() + "_" + UUID.randomUUID().toString().substring(0, 8)).commit();
        }
        final Bundle value = new Bundle();
        value.putString("uid", prefs.getString(key, null));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(value, platform);
            }
        });
    }
}
