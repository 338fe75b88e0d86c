/*
 * Builds request bodies and wraps a PendingRequest into the one-line frame that RequestQueue
 * writes. JSONObject(true) keeps keys in insertion order, so a frame always starts with "id".
 */
package fubao.com.socket.protocol;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import fubao.com.socket.entity.PendingRequest;
import fubao.com.socket.protocol.request.ClientRequest;

/** The one place the socket's JSON texts are built; a request goes as {"id":"tag,id","type":N,"body":{...}}. */
public final class SocketMessages {

	private SocketMessages() {
	}

	/** {"api":api,"params":params}; params a Map or a bean fastjson can write. */
	public static String api(String api, Object params) {
		JSONObject body = new JSONObject(true);
		body.put("api", api);
		body.put("params", params);
		return JSON.toJSONString(body);
	}

	/** {"params":{loginKey, isHand, clientType, ...}}. */
	public static String quicklogin(ClientRequest request) {
		JSONObject body = new JSONObject(true);
		body.put("params", request);
		return JSON.toJSONString(body);
	}

	/** The id the reply carries: "tag,id", or the id alone without a tag. */
	public static String replyId(PendingRequest request) {
		String tag = request.getTag();
		// An empty tag is treated like a missing one: tag "news" with id "7" gives "news,7", and a
		// null or empty tag gives "7".
		return tag == null || tag.length() == 0 ? request.getId() : tag + "," + request.getId();
	}

	public static String frame(PendingRequest request) {
		JSONObject frame = new JSONObject(true);
		frame.put("id", replyId(request));
		frame.put("type", request.getType());
		// The message text is parsed, so the body goes out as an object rather than a quoted
		// string; the text must therefore be a JSON object.
		frame.put("body", JSON.parseObject(request.getMessage()));
		return frame.toJSONString();
	}
}
