// Stand-in for the Umeng social SDK's com.umeng.socialize.controller.UMSocialService. No platform app
// or web page is involved: doOauthVerify grants the sign-in at once and reports the platform user id
// ("uid") and an access token. The user id is made once per install and platform and kept in the
// preferences "umeng_stub", so the same device signs in as the same platform user every time.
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

    private final String descriptor;

    UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    public String getDescriptor() {
        return descriptor;
    }

    public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("umeng_stub", Context.MODE_PRIVATE);
        String key = "uid_" + platform.name();
        String uid = prefs.getString(key, null);
        if (uid == null) {
            uid = platform.name().toLowerCase() + "_" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            prefs.edit().putString(key, uid).commit();
        }
        final Bundle value = new Bundle();
        value.putString("uid", uid);
        value.putString("access_token", UUID.randomUUID().toString());
        // Like the SDK, the result arrives later on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(value, platform);
            }
        });
    }
}
