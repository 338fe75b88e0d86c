/*
 * Maps each frame kind to its wire number. Send getType(), not ordinal(), since the numbers start
 * at 1 while ordinals start at 0.
 */
package fubao.com.socket;

// The kinds of frames on the socket, carried as the int "type".
public enum MessageType {
	/** 用登录密钥自动登录 */
	QUICKLOGIN(1),
	/** 账号在别处登录，本连接被登出 */
	LOGOUT(2),
	/** 服务器推送的消息 */
	ANDROIDPUSH(3),
	/** 接口调用 */
	API(4),
	/** 发送验证码 */
	SENDVALIDATECODE(5),
	/** 心跳 */
	HEARTBEAT(6),
	/** 聊天 */
	CHAT(7);

	private final int type;

	MessageType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
