/*
 * Registers a receiver for its tag when constructed, sends API requests tagged the same way
 * through FBService.addQueue, and posts each reply to the main thread for the listener. A reply
 * that arrives after release is dropped. A failed reply shows its text in a toast, and the
 * listener still gets it. toObject and toList turn a reply's return value into model objects.
 */
package fubao.android.services;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import fubao.android.receivers.BackgroundDataHandler;
import fubao.android.receivers.BackgroundReceivers_;
import fubao.android.util.ToastUtils;
import fubao.com.socket.MessageType;
import fubao.com.socket.entity.Message2;
import fubao.com.socket.entity.PendingRequest;
import fubao.com.socket.protocol.SocketMessages;

import java.util.List;

/**
 * 页面的接口调用：请求经 FBService 的队列发出，回复以 tag 为 action 广播回来，在主线程
 * 交给 ReplyListener。失败的回复先提示服务器给出的文字。用完须 release，注销广播接收器。
 */
public final class SocketCall implements BackgroundDataHandler {

	public interface ReplyListener {
		/** 主线程调用；reply.isOk() 为 false 时提示已经显示过了。 */
		void onReply(Message2 reply);
	}

	private final Context context;
	private final String tag;
	private final ReplyListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private BackgroundReceivers_ receiver;

	public SocketCall(Context context, String tag, ReplyListener listener) {
		this.context = context;
		this.tag = tag;
		this.listener = listener;
		receiver = new BackgroundReceivers_();
		receiver.setDataHandler(this);
		// Registered before any send, so the receiver is already listening when the first reply
		// can come back.
		context.registerReceiver(receiver, new IntentFilter(tag));
	}

	public void send(String api, Object params) {
		FBService.addQueue(new PendingRequest(tag, MessageType.API.getType(), SocketMessages.api(api, params)), context);
	}

	@Override
	public void onDataReceived(final Message2 reply) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// 释放之后到达的回复不再交给页面
				if (receiver == null) {
					return;
				}
				if (!reply.isOk()) {
					ToastUtils.show(context, reply.getText(), Toast.LENGTH_SHORT);
				}
				listener.onReply(reply);
			}
		});
	}

	public void release() {
		// A second call finds receiver null and does nothing.
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	public static <T> T toObject(Message2 reply, Class<T> type) {
		// Writes the return value back to JSON text and parses that as the given type, so whatever
		// shape fastjson gave the reply maps onto the model class.
		return JSON.parseObject(JSON.toJSONString(reply.getReturnValue()), type);
	}

	public static <T> List<T> toList(Message2 reply, Class<T> type) {
		return JSON.parseArray(JSON.toJSONString(reply.getReturnValue()), type);
	}
}
