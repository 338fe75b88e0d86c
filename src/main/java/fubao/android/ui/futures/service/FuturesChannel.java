package fubao.android.ui.futures.service;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import fubao.android.receivers.BackgroundDataHandler;
import fubao.android.receivers.BackgroundReceivers_;
import fubao.android.services.FBService;
import fubao.android.util.Logger;
import fubao.com.socket.MessageType;
import fubao.com.socket.entity.Message2;
import fubao.com.socket.entity.PendingRequest;
import fubao.com.socket.protocol.SocketMessages;

import java.util.ArrayList;
import java.util.List;

/**
 * One component's socket API calls for the futures screens. Each call is sent under the tag
 * owner + "." + key (the keys are given up front; one api may be sent under several keys to tell
 * its replies apart), and its reply, a broadcast whose action is that tag, is handed to the
 * listener with its key on the main thread. release() unregisters; replies arriving later are
 * dropped.
 */
public final class FuturesChannel implements BackgroundDataHandler {

    public interface Listener {
        void onReply(String key, Message2 reply);
    }

    private final Context context;
    private final String owner;
    private final Listener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BackgroundReceivers_ receiver;

    public FuturesChannel(Context context, String owner, Listener listener, String... keys) {
        this.context = context.getApplicationContext();
        this.owner = owner;
        this.listener = listener;
        IntentFilter filter = new IntentFilter();
        for (String key : keys) {
            filter.addAction(tag(key));
        }
        receiver = new BackgroundReceivers_();
        receiver.setDataHandler(this);
        this.context.registerReceiver(receiver, filter);
    }

    private String tag(String key) {
        return owner + "." + key;
    }

    public void send(String key, String api, Object params) {
        Logger.debug("期货请求 " + api + " " + JSON.toJSONString(params));
        FBService.addQueue(new PendingRequest(tag(key), MessageType.API.getType(), SocketMessages.api(api, params)), context);
    }

    @Override
    public void onDataReceived(final Message2 reply) {
        final String tag = reply.getTag();
        if (tag == null || !tag.startsWith(owner + ".")) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (receiver != null) {
                    listener.onReply(tag.substring(owner.length() + 1), reply);
                }
            }
        });
    }

    public void release() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /** The reply's returnValue as a list of beans; empty when it holds none. */
    public static <T> List<T> toList(Message2 reply, Class<T> type) {
        Object value = reply.getReturnValue();
        List<T> list = value == null ? null : JSON.parseArray(JSON.toJSONString(value), type);
        return list == null ? new ArrayList<T>() : list;
    }

    /** The reply's returnValue as one bean, or null. */
    public static <T> T toObject(Object value, Class<T> type) {
        return value == null ? null : JSON.parseObject(JSON.toJSONString(value), type);
    }
}
