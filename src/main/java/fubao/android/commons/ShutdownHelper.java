package fubao.android.commons;

import android.content.Context;

import fubao.android.app.CacheReset;
import fubao.android.util.Logger;
import fubao.com.socket.RequestQueue;

/**
 * Frees what the socket service holds for the whole process when it stops: the socket's I/O
 * threads and the replies kept from its connection.
 */
public final class ShutdownHelper {

	private ShutdownHelper() {
	}

	public static void shutdown(Context context) {
		RequestQueue.release();
		CacheReset.getInstance().flush();
		Logger.info("连接服务已释放资源");
	}
}
