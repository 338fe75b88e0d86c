/*
 * Wraps FBService_'s generated intent builder, so connect, disconnect and ensureConnection all
 * come down to starting or stopping that one service.
 */
package fubao.android.commons;

import android.content.Context;

import fubao.android.services.FBService_;

/** Starts and stops the socket service; starting a running service makes it check its connection. */
public final class ConnectionHelper {

	private ConnectionHelper() {
	}

	public static void startService(Context context) {
		// On a running service this delivers another start command rather than creating a second
		// instance.
		FBService_.intent(context).start();
	}

	public static void stopService(Context context) {
		FBService_.intent(context).stop();
	}

	// The service's monitor thread is not running: starting the service starts it again.
	public static void ensureConnection(Context context) {
		startService(context);
	}

	public static void connect(Context context) {
		startService(context);
	}

	// No one is signed in any more: the connection is given up until the next start.
	public static void disconnect(Context context) {
		stopService(context);
	}
}
