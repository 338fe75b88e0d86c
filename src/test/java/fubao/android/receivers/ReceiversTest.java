/*
 * Sends the system's boot and connectivity broadcasts and checks that the app's receivers start or
 * stop FBService_. Robolectric's ShadowApplication records those calls.
 */
package fubao.android.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.os.Looper;

import fubao.android.services.FBService_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);

    @Test
    public void bootStartsTheService() {
        // The shadow queues each started service, and getNextStartedService takes the oldest.
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertService(shadowApp.getNextStartedService());
    }

    @Test
    public void connectivityStartsOrStopsTheService() {
        // Either network connected starts the service. Wifi up with mobile down is the first case,
        // mobile up with wifi down the second.
        network(State.CONNECTED, State.DISCONNECTED);
        assertService(shadowApp.getNextStartedService());
        network(State.DISCONNECTED, State.CONNECTED);
        assertService(shadowApp.getNextStartedService());
        // With both networks down, the service is stopped.
        network(State.DISCONNECTED, State.DISCONNECTED);
        assertService(shadowApp.getNextStoppedService());
        // Both up: left as it is.
        network(State.CONNECTED, State.CONNECTED);
        assertNull(shadowApp.getNextStartedService());
        assertNull(shadowApp.getNextStoppedService());
    }

    /**
     * Sets both network infos before the broadcast, so a receiver that reads either one sees the
     * new state.
     */
    private void network(State wifi, State mobile) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // DetailedState.valueOf(state.name()) works because CONNECTED and DISCONNECTED exist in
        // both enums.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                DetailedState.valueOf(wifi.name()), ConnectivityManager.TYPE_WIFI, 0, true, wifi));
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                DetailedState.valueOf(mobile.name()), ConnectivityManager.TYPE_MOBILE, 0, true, mobile));
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * A null intent, meaning nothing was started or stopped, fails the test with an exception.
     */
    private static void assertService(Intent intent) {
        assertEquals(FBService_.class.getName(), intent.getComponent().getClassName());
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // Idling the main looper delivers the broadcast to the receivers before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
