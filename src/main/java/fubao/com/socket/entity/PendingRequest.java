/*
 * Describes one outgoing request. Its identity is tag plus id, which SocketMessages turns into the
 * reply id, so equal requests share one entry in RequestQueue.queue; only retry and cache can
 * change after construction.
 */
package fubao.com.socket.entity;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A request to send over the socket: the tag names who asked (the reply is broadcast under it), the
 * id tells one tag's requests apart, the type is a socket.MessageType number and the message the
 * body as JSON object text. Requests with equal tag and id are the same request.
 */
public class PendingRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts from the clock when the class loads: with the clock at T, the first new id is T+1 and
	 * the next is T+2.
	 */
	private static final AtomicLong SEQUENCE = new AtomicLong(System.currentTimeMillis());

	private final String tag;
	private final String id;
	private final Integer type;
	private final String message;
	// Null until the request has been sent again after a failure.
	private Integer retry;
	private boolean cache = true;

	// A new request, with an id of its own.
	public PendingRequest(String tag, Integer type, String message) {
		this(tag, String.valueOf(SEQUENCE.incrementAndGet()), type, message);
	}

	// The same request again (same tag and id), e.g. to retry it.
	public PendingRequest(String tag, String id, Integer type, String message) {
		this.tag = tag;
		this.id = id;
		this.type = type;
		this.message = message;
	}

	public String getTag() {
		return tag;
	}

	public String getId() {
		return id;
	}

	public Integer getType() {
		return type;
	}

	public String getMessage() {
		return message;
	}

	public Integer getRetry() {
		return retry;
	}

	public void setRetry(Integer retry) {
		this.retry = retry;
	}

	// Whether the reply may be kept (CacheReset).
	public boolean isCache() {
		return cache;
	}

	public void setCache(boolean cache) {
		this.cache = cache;
	}

	@Override
	public boolean equals(Object o) {
		// A null tag is compared as the text "null". id must not be null, or equals and hashCode
		// throw.
		return o instanceof PendingRequest && String.valueOf(tag).equals(String.valueOf(((PendingRequest) o).tag))
				&& id.equals(((PendingRequest) o).id);
	}

	@Override
	public int hashCode() {
		// Built from the same two values as equals, so equal requests hash alike.
		return String.valueOf(tag).hashCode() * 31 + id.hashCode();
	}

	@Override
	public String toString() {
		return "PendingRequest[" + tag + "," + id + ", type=" + type + ", retry=" + retry + ", " + message + "]";
	}
}
