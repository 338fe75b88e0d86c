package fubao.com.socket.protocol;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import fubao.com.socket.entity.PendingRequest;
import fubao.com.socket.protocol.request.ClientRequest;

/**
 * The one place the socket's JSON texts are built. A request body is a JSON object; the frame sent
 * for a request is one line {"id":"tag,id","type":N,"body":{...}}.
 */
public final class SocketMessages {

	private SocketMessages() {
	}

	/**
	 * The body of an API call: {"api":api,"params":params}. The parameters are a Map or a bean
	 * fastjson can write; null sends no parameters.
	 */
	public static String api(String api, Object params) {
		JSONObject body = new JSONObject(true);
		body.put("api", api);
		body.put("params", params == null ? new JSONObject() : params);
		return JSON.toJSONString(body);
	}

	/**
	 * The body of a quick login: {"params":{loginKey, isHand, clientType, ...}}.
	 */
	public static String quicklogin(ClientRequest request) {
		JSONObject body = new JSONObject(true);
		body.put("params", request);
		return JSON.toJSONString(body);
	}

	/**
	 * The id the reply to a request carries: "tag,id", or the id alone when the request has no tag.
	 */
	public static String replyId(PendingRequest request) {
		String tag = request.getTag();
		if (tag == null || tag.length() == 0) {
			return request.getId();
		}
		return tag + "," + request.getId();
	}

	/**
	 * The line sent for a request. A request without a message sends no body.
	 */
	public static String frame(PendingRequest request) {
		JSONObject frame = new JSONObject(true);
		frame.put("id", replyId(request));
		frame.put("type", request.getType());
		String message = request.getMessage();
		if (message != null && message.length() > 0) {
			frame.put("body", JSON.parseObject(message));
		}
		return frame.toJSONString();
	}
}
