package fubao.com.socket.entity;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A request waiting to go over the socket, or waiting for its reply. The tag names who asked (the
 * reply is broadcast under it), the id tells the requests of one tag apart, the type is a
 * socket.MessageType number and the message is the request body as JSON object text. Two requests
 * are the same request when tag and id are equal.
 */
public class PendingRequest implements Serializable {

	private static final long serialVersionUID = 1L;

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
		if (this == o) {
			return true;
		}
		if (!(o instanceof PendingRequest)) {
			return false;
		}
		PendingRequest other = (PendingRequest) o;
		return (tag == null ? other.tag == null : tag.equals(other.tag))
				&& (id == null ? other.id == null : id.equals(other.id));
	}

	@Override
	public int hashCode() {
		return 31 * (tag == null ? 0 : tag.hashCode()) + (id == null ? 0 : id.hashCode());
	}

	@Override
	public String toString() {
		return "PendingRequest[tag=" + tag + ", id=" + id + ", type=" + type + ", retry=" + retry
				+ ", message=" + message + "]";
	}
}
