/*
 * Reads LinkedME link properties from the launching intent and, when they name a page, passes a
 * toNaivgation event with page name and raw parameters to Tools.sendEvent, then finishes.
 */
package fubao.android.linkedme;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.react.ReactActivity;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.microquation.linkedme.android.util.LinkProperties;

import fubao.android.utils.Tools;

import java.util.HashMap;

public class ParseDeepLinkActivity extends ReactActivity {
    Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context outlives this short-lived activity, which finishes during
        // onCreate.
        mContext = this.getApplicationContext();
        Intent intent = this.getIntent();
        if (intent != null) {
            LinkProperties linkProperties = intent.getParcelableExtra("lmLinkProperties");
            if (linkProperties != null) {
                HashMap<String, String> params = linkProperties.getControlParams();
                // Missing keys yield null: a null page skips the event, but a null params value is
                // still put into the map.
                String pageName = params.get("page");
                String parameters = params.get("params");
                Log.i("linkedme", "onCreate: " + pageName + " " + parameters);
                if (pageName != null) {
                    WritableMap wm = new WritableNativeMap();
                    wm.putString("type", "linkedme");
                    wm.putString("name", pageName);
                    wm.putString("parameters", parameters);
                    Tools.sendEvent(mContext, "toNaivgation", wm);
                }
            }
            // Finishes whether or not an event was sent, but only when an intent exists.
            this.finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls then return this newer intent rather than the first one.
        setIntent(intent);
    }
}
