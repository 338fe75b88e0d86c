/*
 * Each constant carries the short lowercase code that is compared with a push message's type
 * field, and getValue returns that code.
 */
package fubao.android.commons;

/**
 * 推送消息的种类（PushMessage.type 的代码）。不是 socket 帧的 fubao.com.socket.MessageType。
 */
public enum MessageType {
	/** 资讯文章：generalID 为文章 id */
	NEWS("news"),
	/** 现货行情：link 为要打开的页面（JSON） */
	SPOT("spot"),
	/** 短信通知：link 同 SPOT */
	SMS("sms"),
	/** 广告：打开广告的网址 */
	AD("ad"),
	/** 圈子 */
	QUAN("quan"),
	/** 期货提醒 */
	FUTURES("futures");

	private final String value;

	MessageType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
