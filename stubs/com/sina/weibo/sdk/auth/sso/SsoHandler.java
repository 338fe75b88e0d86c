// Stand-in for the Sina Weibo SDK's SsoHandler (com.sina.weibo.sdk.auth.sso): the Weibo sign-in. No
// Weibo client is on these machines, so no sign-in result ever comes back for it to read.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

public class SsoHandler {

    private final Activity activity;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    // The activity's onActivityResult after a sign-in; nothing to read here.
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
