package fubao.android.ui.futures.presenter;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import fubao.android.model.push.PushAlarm;
import fubao.android.receivers.BackgroundDataHandler;
import fubao.android.receivers.BackgroundReceivers_;
import fubao.android.services.FBService;
import fubao.android.ui.futures.FutureSetPushTimeActivity;
import fubao.android.util.Logger;
import fubao.android.util.ToastUtils;
import fubao.com.socket.MessageType;
import fubao.com.socket.entity.Message2;
import fubao.com.socket.entity.PendingRequest;
import fubao.com.socket.protocol.SocketMessages;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * 保存推送时间：act 0 添加、1 修改、2 删除。服务器确认后设置结果码（100/200/300）并关闭编辑界面。
 */
@EBean
public class AlarmPresenter implements BackgroundDataHandler {

    public static final String TAG = "fubao.android.ui.futures.presenter.AlarmPresenter.save";

    public static final int ACT_ADD = 0;
    public static final int ACT_UPDATE = 1;
    public static final int ACT_DELETE = 2;

    /** Result codes read by the push-time list. */
    public static final int RESULT_ADDED = 100;
    public static final int RESULT_UPDATED = 200;
    public static final int RESULT_DELETED = 300;

    @RootContext
    Context context;

    private FutureSetPushTimeActivity activity;
    private BackgroundReceivers_ receiver;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The act of the request on its way; -1 when none is. */
    private int pendingAct = -1;

    public void attach(FutureSetPushTimeActivity activity) {
        this.activity = activity;
        if (receiver == null) {
            receiver = new BackgroundReceivers_();
            receiver.setDataHandler(this);
            context.registerReceiver(receiver, new IntentFilter(TAG));
        }
    }

    public void save(int act, PushAlarm alarm) {
        if (alarm == null || pendingAct != -1) {
            return;
        }
        String api;
        Object params;
        if (act == ACT_ADD) {
            api = "alarm.add";
            params = alarm;
        } else if (act == ACT_UPDATE) {
            api = "alarm.update";
            params = alarm;
        } else if (act == ACT_DELETE) {
            api = "alarm.delete";
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("id", alarm.getId());
            params = map;
        } else {
            Logger.warn("未知的推送时间操作:" + act);
            return;
        }
        pendingAct = act;
        FBService.addQueue(new PendingRequest(TAG, MessageType.API.getType(), SocketMessages.api(api, params)), context);
    }

    public void detach() {
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                Logger.warn("推送时间保存的接收器已注销");
            }
            receiver = null;
        }
        handler.removeCallbacksAndMessages(null);
        activity = null;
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

    private void handleReply(Message2 msg) {
        int act = pendingAct;
        pendingAct = -1;
        if (activity == null) {
            return;
        }
        if (!msg.isOk()) {
            ToastUtils.show(context, msg.getText(), Toast.LENGTH_SHORT);
            return;
        }
        PushAlarm alarm = activity.getPushAlarm();
        if (act == ACT_ADD || act == ACT_UPDATE) {
            // The server answers with the stored alarm; its id is what later edits refer to.
            PushAlarm saved = msg.getReturnValue() == null ? null
                    : JSON.parseObject(JSON.toJSONString(msg.getReturnValue()), PushAlarm.class);
            if (saved != null && alarm != null) {
                alarm.setId(saved.getId());
            }
            activity.setResultCode(act == ACT_ADD ? RESULT_ADDED : RESULT_UPDATED);
        } else if (act == ACT_DELETE) {
            activity.setResultCode(RESULT_DELETED);
        } else {
            return;
        }
        activity.finish();
    }
}
