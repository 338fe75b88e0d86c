package fubao.android.ui.futures.service;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import fubao.android.model.push.WarmSetting;
import fubao.android.receivers.BackgroundDataHandler;
import fubao.android.receivers.BackgroundReceivers_;
import fubao.android.services.FBService;
import fubao.android.ui.futures.FuturePushWarmActivity;
import fubao.android.util.Logger;
import fubao.android.util.ToastUtils;
import fubao.com.socket.MessageType;
import fubao.com.socket.entity.Message2;
import fubao.com.socket.entity.PendingRequest;
import fubao.com.socket.message.request.WarmSettingRequest;
import fubao.com.socket.protocol.SocketMessages;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * 合约预警：载入该合约已有的预警设置，提交新的设置。
 */
@EBean
public class WarmService implements BackgroundDataHandler {

    public static final String TAG_LOAD = "fubao.android.ui.futures.service.WarmService.load";
    public static final String TAG_SUBMIT = "fubao.android.ui.futures.service.WarmService.submit";

    @RootContext
    Context context;

    private FuturePushWarmActivity activity;
    private BackgroundReceivers_ receiver;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean submitting;

    public void setActivity(FuturePushWarmActivity activity) {
        this.activity = activity;
        if (receiver == null) {
            receiver = new BackgroundReceivers_();
            receiver.setDataHandler(this);
            IntentFilter filter = new IntentFilter(TAG_LOAD);
            filter.addAction(TAG_SUBMIT);
            context.registerReceiver(receiver, filter);
        }
    }

    public void loadSettings(String code) {
        if (code == null) {
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("code", code);
        send(TAG_LOAD, "warm.get", params);
    }

    public void submit(WarmSettingRequest request) {
        if (request == null || submitting) {
            return;
        }
        submitting = true;
        send(TAG_SUBMIT, "warm.save", request);
    }

    public void destroy() {
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                Logger.warn("预警设置的接收器已注销");
            }
            receiver = null;
        }
        handler.removeCallbacksAndMessages(null);
        activity = null;
    }

    private void send(String tag, String api, Object params) {
        FBService.addQueue(new PendingRequest(tag, MessageType.API.getType(), SocketMessages.api(api, params)), context);
    }

    @Override
    public void onDataReceived(final Message2 msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                handleReply(msg);
            }
        });
    }

    /**
     * The request tag of a reply: its "tag", or the part of its id before the comma (a local error
     * reply may carry only the id "tag,id").
     */
    private static String tagOf(Message2 msg) {
        if (msg.getTag() != null) {
            return msg.getTag();
        }
        String id = msg.getId();
        return id != null && id.indexOf(',') >= 0 ? id.substring(0, id.indexOf(',')) : id;
    }

    private void handleReply(Message2 msg) {
        String tag = tagOf(msg);
        if (TAG_SUBMIT.equals(tag)) {
            submitting = false;
        }
        if (activity == null) {
            return;
        }
        if (!msg.isOk()) {
            ToastUtils.show(context, msg.getText(), Toast.LENGTH_SHORT);
            return;
        }
        if (TAG_LOAD.equals(tag)) {
            // No settings yet for this contract: the boxes stay as they are.
            if (msg.getReturnValue() != null) {
                WarmSetting setting = JSON.parseObject(JSON.toJSONString(msg.getReturnValue()), WarmSetting.class);
                if (setting != null) {
                    activity.showSettings(setting);
                }
            }
        } else if (TAG_SUBMIT.equals(tag)) {
            ToastUtils.show(context, "预警设置成功", Toast.LENGTH_SHORT);
            activity.finish();
        }
    }
}
