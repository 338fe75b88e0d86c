package fubao.android.commons;

import android.content.Context;

import fubao.android.services.FBService_;
import fubao.android.util.Logger;

/**
 * Starts and stops the socket service (FBService_). Starting a running service only makes it
 * check its connection.
 */
public final class ConnectionHelper {

	private ConnectionHelper() {
	}

	public static void startService(Context context) {
		Logger.info("启动连接服务");
		FBService_.intent(context).start();
	}

	public static void stopService(Context context) {
		Logger.info("停止连接服务");
		FBService_.intent(context).stop();
	}

	// The service's monitor thread is not running: start the service, which starts it again.
	public static void ensureConnection(Context context) {
		startService(context);
	}

	// The socket or the monitor is down: the service reconnects when started.
	public static void connect(Context context) {
		startService(context);
	}

	// No one is signed in any more: the connection is given up until the next start.
	public static void disconnect(Context context) {
		stopService(context);
	}
}
