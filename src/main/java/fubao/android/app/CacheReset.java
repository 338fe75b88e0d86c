package fubao.android.app;

import fubao.com.socket.MessageType;
import fubao.com.socket.entity.Message2;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the latest good reply of each tag (API and validate-code replies), so a screen can show
 * what it last got. flush() resets the cache: after the connection failed, or when the service
 * stops, the kept replies are stale.
 */
public final class CacheReset {

	private static final int MAX_ENTRIES = 64;

	private static final CacheReset instance = new CacheReset();

	private final Map<String, Message2> replies = new LinkedHashMap<String, Message2>(16, 0.75f, true) {
		private static final long serialVersionUID = 1L;

		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Message2> eldest) {
			return size() > MAX_ENTRIES;
		}
	};

	private CacheReset() {
	}

	public static CacheReset getInstance() {
		return instance;
	}

	// Replies that failed, carry nothing or answer no screen are not kept.
	public synchronized void save(Message2 response) {
		if (response == null || !response.isOk() || response.getReturnValue() == null
				|| response.getTag() == null || response.getType() == null) {
			return;
		}
		int type = response.getType();
		if (type == MessageType.API.getType() || type == MessageType.SENDVALIDATECODE.getType()) {
			replies.put(response.getTag(), response);
		}
	}

	// The latest good reply under the tag, or null.
	public synchronized Message2 get(String tag) {
		return replies.get(tag);
	}

	public synchronized void flush() {
		replies.clear();
	}
}
