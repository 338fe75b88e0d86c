/*
 * Receives WeChat pay results: the launching intent is passed to OnlinePayModule.handleIntent, and
 * the activity then finishes at once without showing anything.
 */
package fubao.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import fubao.android.pay.OnlinePayModule;

public class WXPayEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        Intent intent = getIntent();
        OnlinePayModule.handleIntent(intent);
        finish();
    }
}
