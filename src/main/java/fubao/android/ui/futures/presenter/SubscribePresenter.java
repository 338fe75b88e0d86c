/*
 * Drives the futures subscription screen through two socket calls. attach builds both calls
 * against the activity. logView asks for the category tree and hands the groups to the activity.
 * logClick gathers the checked children and sends their codes, and a successful save ends in
 * onSaved, which shows a toast, may return to the main screen, and closes the activity. attach
 * must run before the other methods, and detach releases both calls.
 */
package fubao.android.ui.futures.presenter;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import fubao.android.commons.MainScreens;
import fubao.android.model.entity.FutureCategory;
import fubao.android.model.entity.FutureType;
import fubao.android.services.SocketCall;
import fubao.android.ui.futures.FuturesEditSubscribeActivity;
import fubao.android.util.Logger;
import fubao.android.util.ToastUtils;
import fubao.com.socket.entity.Message2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * 期货订阅：logView 载入分类树（带用户已订阅的勾选），logClick 提交勾选的品种并关闭界面。
 */
@EBean
public class SubscribePresenter {

    private static final String TAG = SubscribePresenter.class.getName();

    @RootContext
    Context context;

    private FuturesEditSubscribeActivity activity;
    private SocketCall treeCall;
    private SocketCall saveCall;

    public void attach(FuturesEditSubscribeActivity activity) {
        this.activity = activity;
        // Each call gets its own tag, so tree and save replies reach separate listeners; replies
        // that are not ok are ignored by both.
        treeCall = new SocketCall(context, TAG + ".tree", new SocketCall.ReplyListener() {
            @Override
            public void onReply(Message2 reply) {
                if (reply.isOk()) {
                    SubscribePresenter.this.activity.setGroups(SocketCall.toList(reply, FutureType.class));
                }
            }
        });
        saveCall = new SocketCall(context, TAG + ".save", new SocketCall.ReplyListener() {
            @Override
            public void onReply(Message2 reply) {
                if (reply.isOk()) {
                    onSaved();
                }
            }
        });
    }

    public void logView(String event) {
        Logger.info("期货订阅界面 " + event);
        treeCall.send("futures.subscribeTree", new HashMap<String, Object>());
    }

    public void logClick(String event) {
        Logger.info("期货订阅确定 " + event);
        // groupItems and childStates are parallel lists: the state at [i][j], under key "C_CB",
        // belongs to the category at [i][j], and its code is added only when that state is true.
        // With nothing checked, an empty codes list is still sent.
        List<String> codes = new ArrayList<String>();
        List<List<FutureCategory>> groupItems = activity.getGroupItems();
        List<List<Map<String, Boolean>>> childStates = activity.getChildStates();
        for (int i = 0; i < groupItems.size(); i++) {
            for (int j = 0; j < groupItems.get(i).size(); j++) {
                if (childStates.get(i).get(j).get("C_CB")) {
                    codes.add(groupItems.get(i).get(j).getCode());
                }
            }
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("codes", codes);
        saveCall.send("futures.saveSubscribe", params);
    }

    private void onSaved() {
        ToastUtils.show(context, "订阅成功", Toast.LENGTH_SHORT);
        // Opened from the settings screen (not for a result): back to the main screen, whose
        // onNewIntent reloads the inbox tab on "fromSubscribe". The futures tab reloads on its
        // own result.
        if (activity.getCallingActivity() == null) {
            activity.startActivity(new Intent(activity, MainScreens.mainActivity).putExtra("fromSubscribe", true)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
        activity.closeActivity();
    }

    /**
     * After this both calls are released, and attach must run again before logView or logClick can
     * be used.
     */
    public void detach() {
        treeCall.release();
        saveCall.release();
    }
}
