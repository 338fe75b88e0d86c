/*
 * Holds one server reply. It is either filled field by field through the no-argument constructor
 * and setters, or made on the device with the three-argument constructor; the tag comes from the
 * id whenever it is not set.
 */
package fubao.com.socket.entity;

import java.io.Serializable;

/**
 * A reply from the server: id is the "tag,id" of the request it answers, text a message for the
 * user, returnValue a fastjson JSONObject, JSONArray or plain value. Travels as the extra "data".
 */
public class Message2 implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String tag;
	private Integer type;
	/**
	 * Defaults to false, so a reply made on the device reads as not ok unless setOk is called.
	 */
	private boolean ok;
	private String text;
	private Object returnValue;

	public Message2() {
	}

	// A reply made on the device, e.g. for a request the connection failed.
	public Message2(String id, Integer type, String text) {
		this.id = id;
		this.type = type;
		this.text = text;
		this.tag = tagOf(id);
	}

	// "tag,id" gives "tag"; an id without a comma has no tag.
	private static String tagOf(String id) {
		// The split is at the last comma, so "a,b,42" gives the tag "a,b", and "42" alone gives
		// null.
		return id == null || id.lastIndexOf(',') < 0 ? null : id.substring(0, id.lastIndexOf(','));
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	// The server names the tag; without it, the tag part of the id.
	public String getTag() {
		// Replies filled through the setters may carry no tag, so the tag is worked out from the
		// id on each call.
		return tag != null ? tag : tagOf(id);
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public boolean isOk() {
		return ok;
	}

	public void setOk(boolean ok) {
		this.ok = ok;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Object getReturnValue() {
		return returnValue;
	}

	public void setReturnValue(Object returnValue) {
		this.returnValue = returnValue;
	}

	@Override
	public String toString() {
		return "Message2[" + id + ", type=" + type + ", ok=" + ok + ", " + text + ", " + returnValue + "]";
	}
}
