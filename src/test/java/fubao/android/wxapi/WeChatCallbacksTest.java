/*
 * Checks that messages WeChat hands to the app reach its WeChat entry activities and either become
 * React Native device events or are kept for later. fromWeChat sends a bundle through the WeChat
 * open SDK's channel, takes the intent that send started from the application's shadow, and
 * creates the named activity from it so that its onCreate handles the message. The emitter's event
 * list is one static list shared by all tests and never cleared, so each test notes its size first
 * and reads new events from that index on.
 */
package fubao.android.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayResp;

import fubao.android.TestSupport;
import fubao.android.app.AppApplication;
import fubao.android.commons.ActivityManager;
import fubao.android.ui.BaseActivityTest;
import fubao.android.ui.MainTabActivity_;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WeChatCallbacksTest {

    private final List<Object[]> events = RCTDeviceEventEmitter.INSTANCE.events;

    // As WeChat starts it, through the SDK's channel.
    private static <T extends Activity> T fromWeChat(Class<T> activity, Bundle message) {
        message.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = TestSupport.context().getPackageName();
        args.targetClassName = activity.getName();
        args.content = "weixin";
        args.bundle = message;
        MMessageActV2.send(TestSupport.context(), args);
        // Robolectric records a started activity instead of running it; this takes the intent send
        // started and removes it from the queue, so the activity is built here and created by
        // hand.
        Intent intent = shadowOf(AppApplication.getInstance()).getNextStartedActivity();
        return Robolectric.buildActivity(activity, intent).create().get();
    }

    private static Bundle showMessage(String ext) {
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage();
        req.message.messageExt = ext;
        Bundle bundle = new Bundle();
        // toBundle writes the request in the SDK's own bundle form, the form the SDK reads back as
        // a ShowMessageFromWX request on the receiving side.
        req.toBundle(bundle);
        return bundle;
    }

    @Test
    public void aMessageWithTheAppOpenSendsToNavigation() {
        BaseActivityTest.screen();
        int sent = events.size();
        // The entry finishes itself after handling; with the screen from screen() still alive, the
        // message goes out at once as toNavigation, its data the messageExt string unchanged.
        assertTrue(fromWeChat(WXEntryActivity.class, showMessage("page=spot")).isFinishing());
        assertEquals("toNavigation", events.get(sent)[0]);
        assertEquals("page=spot", events.get(sent)[1]);
        // The intent send started was already taken in fromWeChat, so null here means the entry
        // started no other activity.
        assertNull(shadowOf(AppApplication.getInstance()).getNextStartedActivity());
    }

    @Test
    public void aMessageWithTheAppClosedIsKeptAndStartsTheMainScreen() {
        ActivityController<?> last = BaseActivityTest.screen();
        // finishAll followed by destroying the controller leaves no activity from screen()
        // running.
        ActivityManager.finishAll();
        last.pause().stop().destroy();
        int sent = events.size();

        WXEntryActivity entry = fromWeChat(WXEntryActivity.class, showMessage("page=news"));
        // Unchanged size means nothing was emitted; the ext waits in AppApplication.jump, and the
        // entry starts MainTabActivity_ itself, so that intent is read from the entry's shadow.
        assertEquals(sent, events.size());
        assertEquals("page=news", AppApplication.jump);
        assertEquals(MainTabActivity_.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPayResponseGoesOnAsPayResult() {
        PayResp resp = new PayResp();
        resp.errCode = -2;
        resp.errStr = "用户取消";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        int sent = events.size();
        assertTrue(fromWeChat(WXPayEntryActivity.class, bundle).isFinishing());
        Map<String, Object> result = ((WritableMap) events.get(sent)[1]).toHashMap();
        assertEquals("payResult", events.get(sent)[0]);
        // The int -2 boxes to Integer, so this passes only if the map holds an Integer, as putInt
        // stores; a Long would not be equal to it.
        assertEquals(-2, result.get("errCode"));
        assertEquals("用户取消", result.get("errStr"));
    }
}
