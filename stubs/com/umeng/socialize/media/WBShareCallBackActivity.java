// Stand-in for Umeng share's WBShareCallBackActivity (com.umeng.socialize.media): the activity the
// Weibo client returns to after a share. No Weibo client or SDK is here to read the result from, so
// it closes at once.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
