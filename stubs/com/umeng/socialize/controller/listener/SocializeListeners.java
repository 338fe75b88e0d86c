// Stand-in for the Umeng social SDK's com.umeng.socialize.controller.listener.SocializeListeners,
// only the sign-in callback.
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;

public final class SocializeListeners {

    private SocializeListeners() {
    }

    public interface UMAuthListener {
        void onComplete(Bundle value, SHARE_MEDIA platform);
    }
}
