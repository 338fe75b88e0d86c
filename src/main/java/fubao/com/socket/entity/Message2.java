package fubao.com.socket.entity;

import java.io.Serializable;

/**
 * A reply from the server, one JSON line:
 * {"id":"tag,id","tag":"tag","type":N,"ok":true,"text":"...","returnValue":...}. The id is the
 * "tag,id" of the request it answers; returnValue is what fastjson made of the payload (a
 * JSONObject, a JSONArray or a plain value). Travels as the Intent extra "data".
 */
public class Message2 implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String tag;
	private Integer type;
	private boolean ok;
	private String text;
	private Object returnValue;

	public Message2() {
	}

	/**
	 * A reply made on the device, e.g. for a request the connection failed; the tag is taken from
	 * the id.
	 */
	public Message2(String id, Integer type, String text) {
		this.id = id;
		this.type = type;
		this.text = text;
		this.tag = tagOf(id);
	}

	// "tag,id" gives "tag"; an id without a comma has no tag.
	private static String tagOf(String id) {
		if (id == null) {
			return null;
		}
		int comma = id.lastIndexOf(',');
		return comma < 0 ? null : id.substring(0, comma);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	// The server names the tag; without it, the tag part of the id.
	public String getTag() {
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

	// The message for the user, e.g. why a request failed.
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
		return "Message2[id=" + id + ", type=" + type + ", ok=" + ok + ", text=" + text
				+ ", returnValue=" + returnValue + "]";
	}
}
