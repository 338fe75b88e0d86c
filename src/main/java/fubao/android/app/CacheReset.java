package fubao.android.app;

import fubao.com.socket.MessageType;
import fubao.com.socket.entity.Message2;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the latest good API reply of each tag; flush() drops them once the connection failed or
 * the service stopped, as they are stale then.
 */
public final class CacheReset {

	/**
	 * A single shared instance; save and flush lock it, so the map can be reached from several
	 * threads.
	 */
	private static final CacheReset instance = new CacheReset();

	private final Map<String, Message2> replies = new HashMap<String, Message2>();

	public static CacheReset getInstance() {
		return instance;
	}

	public synchronized void save(Message2 response) {
		// A reply is kept only when it is ok, has a return value and is of the API or
		// validate-code type. A later reply with the same tag replaces the earlier one.
		if (response != null && response.isOk() && response.getReturnValue() != null && response.getType() != null
				&& (response.getType() == MessageType.API.getType() || response.getType() == MessageType.SENDVALIDATECODE.getType())) {
			replies.put(response.getTag(), response);
		}
	}

	public synchronized void flush() {
		replies.clear();
	}
}
