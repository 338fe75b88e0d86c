/*
 * Connects a MINA socket session to a DataReceiver. Each incoming frame is parsed as JSON into a
 * Message2, its id is removed from the shared RequestQueue.queue map of pending requests, and the
 * message goes to onData. When the session closes, each request still pending is passed to onError
 * and the map is emptied. Both paths lock the map itself.
 */
package fubao.com.socket;

import com.alibaba.fastjson.JSON;

import fubao.android.util.Logger;
import fubao.com.socket.entity.Message2;
import fubao.com.socket.entity.PendingRequest;

import java.util.Iterator;
import java.util.Map;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

public class SocketHandler extends IoHandlerAdapter {
    public DataReceiver receiver;

    public SocketHandler(DataReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void exceptionCaught(IoSession session, Throwable cause) {
        Logger.error("socket出错了" + (cause != null ? cause.getMessage() : ""), cause);
        // Passing true closes at once without flushing queued writes.
        session.close(true);
    }

    @Override
    public void messageReceived(IoSession session, Object message) {
        if (receiver != null) {
            String source = "";
            try {
                // 当接收到服务用发来的数据时，这个方法触发
                source = message.toString();
                Message2 bean = JSON.parseObject(source, Message2.class);
                // Removing under the queue lock keeps this from interleaving with the iteration
                // and clear in sessionClosed. A reply with a null, empty or unknown id is still
                // delivered.
                synchronized (RequestQueue.queue) {
                    if (bean.getId() != null && bean.getId().length() > 0
                            && RequestQueue.queue.get(bean.getId()) != null) {
                        RequestQueue.queue.remove(bean.getId());
                    }
                }
                receiver.onData(bean);
            } catch (Exception e) {
                Logger.error("接收数据格式错误：" + source, e);
                // Null here marks an unparsable frame, unlike sessionClosed, which passes the
                // stalled PendingRequest.
                receiver.onError(null);
            }
        }
    }

    @Override
    public void messageSent(
            IoSession session,
            Object message) {
        Logger.debug(
                "客户端发送数据：" + message);
        // 当客户端发送数据成功后，这个方法触发
    }

    @Override
    public void sessionClosed(IoSession session) {

        Logger.info(
                "已经与服务器断开连接");

        synchronized (RequestQueue.queue) {
            if (RequestQueue.queue.isEmpty()) {
                return;
            }
            Iterator<Map.Entry<String, PendingRequest>> it = RequestQueue.queue.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, PendingRequest> entry = it.next();
                PendingRequest pend = entry.getValue();
                if (pend != null) {
                    // Null entries are skipped before the whole map is cleared.
                    receiver.onError(pend);
                }
            }
            RequestQueue.queue.clear();
        }
    }

    @Override
    public void sessionCreated(IoSession session) {
    }
}
