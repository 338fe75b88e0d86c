package fubao.android.ui.futures.service;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import fubao.android.model.entity.FutureCategory;
import fubao.android.model.push.PushAlarm;
import fubao.android.receivers.BackgroundDataHandler;
import fubao.android.receivers.BackgroundReceivers_;
import fubao.android.services.FBService;
import fubao.android.ui.futures.FutureNewPushTimeActivity;
import fubao.android.util.Logger;
import fubao.android.util.ToastUtils;
import fubao.com.socket.MessageType;
import fubao.com.socket.entity.Message2;
import fubao.com.socket.entity.PendingRequest;
import fubao.com.socket.protocol.SocketMessages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * 推送时间列表的数据：载入用户的提醒与可选品种，保存单条提醒的开关。
 */
@EBean
public class PushTimeService implements BackgroundDataHandler {

    public static final String TAG_LIST = "fubao.android.ui.futures.service.PushTimeService.list";
    public static final String TAG_SWITCH = "fubao.android.ui.futures.service.PushTimeService.switch";

    @RootContext
    Context context;

    private FutureNewPushTimeActivity activity;
    private BackgroundReceivers_ receiver;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void setActivity(FutureNewPushTimeActivity activity) {
        this.activity = activity;
        if (receiver == null) {
            receiver = new BackgroundReceivers_();
            receiver.setDataHandler(this);
            IntentFilter filter = new IntentFilter(TAG_LIST);
            filter.addAction(TAG_SWITCH);
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * 载入推送时间列表；回复带 alarms（提醒）与 categories（可选品种）。
     */
    public void loadPushTimes() {
        send(TAG_LIST, "alarm.list", new HashMap<String, Object>());
    }

    /**
     * 保存一条提醒的开关（列表里的开/关按钮）。
     */
    public void savePushTime(PushAlarm pushAlarm) {
        if (pushAlarm == null || pushAlarm.getId() == null) {
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", pushAlarm.getId());
        params.put("isPush", pushAlarm.getIsPush() != null && pushAlarm.getIsPush());
        send(TAG_SWITCH, "alarm.switch", params);
    }

    public void destroy() {
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                Logger.warn("推送时间的接收器已注销");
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
        if (activity == null) {
            return;
        }
        if (TAG_LIST.equals(tagOf(msg))) {
            if (!msg.isOk()) {
                ToastUtils.show(context, msg.getText(), Toast.LENGTH_SHORT);
                return;
            }
            JSONObject result = JSON.parseObject(JSON.toJSONString(msg.getReturnValue()));
            List<FutureCategory> categories = result == null || result.get("categories") == null
                    ? new ArrayList<FutureCategory>()
                    : JSON.parseArray(JSON.toJSONString(result.get("categories")), FutureCategory.class);
            List<PushAlarm> alarms = result == null || result.get("alarms") == null
                    ? new ArrayList<PushAlarm>()
                    : JSON.parseArray(JSON.toJSONString(result.get("alarms")), PushAlarm.class);
            // The editor reads the selectable categories from FutureFormatter.categories.
            FutureNewPushTimeActivity.setPushTimes(new ArrayList<FutureCategory>(categories));
            activity.showPushTimes(alarms);
        } else if (TAG_SWITCH.equals(tagOf(msg))) {
            if (!msg.isOk()) {
                ToastUtils.show(context, msg.getText(), Toast.LENGTH_SHORT);
                // The switch in the row already moved: reload so the rows show the stored state.
                loadPushTimes();
            }
        }
    }
}
