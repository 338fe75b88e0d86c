/*
 * Opens ParseDeepLinkActivity with LinkedME link properties and checks what it sends to React
 * Native and that it finishes.
 */
package fubao.android.linkedme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import com.microquation.linkedme.android.util.LinkProperties;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParseDeepLinkActivityTest {

    /**
     * Events recorded by the emitter as [name, payload] arrays. The list is shared, so each test
     * reads only what follows its starting size.
     */
    private final List<Object[]> events = RCTDeviceEventEmitter.INSTANCE.events;

    private static ParseDeepLinkActivity open(LinkProperties link) {
        // The link properties go in under the extra lmLinkProperties on a VIEW intent.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fubao://open")).putExtra("lmLinkProperties", link);
        return Robolectric.buildActivity(ParseDeepLinkActivity.class, intent).create().get();
    }

    @Test
    public void aLinkWithAPageSendsPageAndParamsAndFinishes() {
        int sent = events.size();
        assertTrue(open(new LinkProperties().addControlParameter("page", "SpotList")
                .addControlParameter("params", "id=3")).isFinishing());
        // The payload is the second element of the first event sent after this test began.
        Map<String, Object> event = ((WritableMap) events.get(sent)[1]).toHashMap();
        assertEquals("toNaivgation", events.get(sent)[0]);
        assertEquals("linkedme", event.get("type"));
        assertEquals("SpotList", event.get("name"));
        assertEquals("id=3", event.get("parameters"));
    }

    @Test
    public void aLinkWithoutAPageSendsNothingAndFinishes() {
        int sent = events.size();
        assertTrue(open(new LinkProperties().addControlParameter("params", "id=3")).isFinishing());
        // An unchanged size shows that no event was sent.
        assertEquals(sent, events.size());
    }
}
