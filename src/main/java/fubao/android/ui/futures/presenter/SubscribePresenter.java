package fubao.android.ui.futures.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import fubao.android.commons.MainScreens;
import fubao.android.model.entity.FutureCategory;
import fubao.android.model.entity.FutureType;
import fubao.android.receivers.BackgroundDataHandler;
import fubao.android.receivers.BackgroundReceivers_;
import fubao.android.services.FBService;
import fubao.android.ui.futures.FuturesEditSubscribeActivity;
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
 * 期货订阅：logView 载入分类树（带用户已订阅的勾选），logClick 提交勾选的品种并关闭界面。
 * The event names ("sct1" view, "ssc1" confirm) are logged and sent along with the request.
 */
@EBean
public class SubscribePresenter implements BackgroundDataHandler {

    public static final String TAG_TREE = "fubao.android.ui.futures.presenter.SubscribePresenter.tree";
    public static final String TAG_SAVE = "fubao.android.ui.futures.presenter.SubscribePresenter.save";

    @RootContext
    Context context;

    private FuturesEditSubscribeActivity activity;
    private BackgroundReceivers_ receiver;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean saving;

    public void attach(FuturesEditSubscribeActivity activity) {
        this.activity = activity;
        if (receiver == null) {
            receiver = new BackgroundReceivers_();
            receiver.setDataHandler(this);
            IntentFilter filter = new IntentFilter(TAG_TREE);
            filter.addAction(TAG_SAVE);
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * 进入界面：记录事件并载入订阅分类树。
     */
    public void logView(String event) {
        Logger.info("期货订阅界面 " + event);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("event", event);
        send(TAG_TREE, "futures.subscribeTree", params);
    }

    /**
     * 点击确定：记录事件，收集勾选的品种代码并提交。
     */
    public void logClick(String event) {
        Logger.info("期货订阅确定 " + event);
        if (activity == null || saving) {
            return;
        }
        List<String> codes = new ArrayList<String>();
        List<List<FutureCategory>> groupItems = activity.getGroupItems();
        List<List<Map<String, Boolean>>> childStates = activity.getChildStates();
        if (groupItems != null && childStates != null) {
            for (int i = 0; i < groupItems.size() && i < childStates.size(); i++) {
                List<FutureCategory> items = groupItems.get(i);
                List<Map<String, Boolean>> states = childStates.get(i);
                for (int j = 0; j < items.size() && j < states.size(); j++) {
                    Boolean checked = states.get(j).get("C_CB");
                    if (checked != null && checked && items.get(j).getCode() != null) {
                        codes.add(items.get(j).getCode());
                    }
                }
            }
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("event", event);
        params.put("codes", codes);
        saving = true;
        send(TAG_SAVE, "futures.saveSubscribe", params);
    }

    public void detach() {
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                Logger.warn("期货订阅的接收器已注销");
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
        String tag = tagOf(msg);
        if (TAG_TREE.equals(tag)) {
            if (!msg.isOk()) {
                ToastUtils.show(context, msg.getText(), Toast.LENGTH_SHORT);
                return;
            }
            List<FutureType> types = msg.getReturnValue() == null ? new ArrayList<FutureType>()
                    : JSON.parseArray(JSON.toJSONString(msg.getReturnValue()), FutureType.class);
            activity.setGroups(types);
        } else if (TAG_SAVE.equals(tag)) {
            saving = false;
            if (!msg.isOk()) {
                ToastUtils.show(context, msg.getText(), Toast.LENGTH_SHORT);
                return;
            }
            ToastUtils.show(context, "订阅成功", Toast.LENGTH_SHORT);
            FuturesEditSubscribeActivity closing = activity;
            closing.closeActivity();
            // The inbox tab shows messages of the subscribed categories: bring the main screen
            // back with "fromSubscribe" so it reloads that tab.
            Intent intent = new Intent(closing, MainScreens.mainActivity);
            intent.putExtra("fromSubscribe", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            closing.startActivity(intent);
        }
    }
}
