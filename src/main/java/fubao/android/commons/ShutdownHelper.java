/*
 * Releases the shared RequestQueue first, then empties the replies that CacheReset kept.
 */
package fubao.android.commons;

import android.content.Context;

import fubao.android.app.CacheReset;
import fubao.com.socket.RequestQueue;

/** Frees what the socket service holds for the process when it stops. */
public final class ShutdownHelper {

	private ShutdownHelper() {
	}

	public static void shutdown(Context context) {
		RequestQueue.release();
		CacheReset.getInstance().flush();
	}
}
