/*
 * Wraps two socket calls for the push-time list screen, both built in setActivity. loadPushTimes
 * asks for the list and, on success, stores the selectable categories and then shows the alarms.
 * savePushTime sends one alarm's on/off state. setActivity must run before the other methods, and
 * destroy releases both calls.
 */
package fubao.android.ui.futures.service;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import fubao.android.model.entity.FutureCategory;
import fubao.android.model.push.PushAlarm;
import fubao.android.services.SocketCall;
import fubao.android.ui.futures.FutureNewPushTimeActivity;
import fubao.com.socket.entity.Message2;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * 推送时间列表的数据：载入用户的提醒与可选品种，保存单条提醒的开关。
 */
@EBean
public class PushTimeService {

    private static final String TAG = PushTimeService.class.getName();

    @RootContext
    Context context;

    private SocketCall listCall;
    private SocketCall switchCall;

    public void setActivity(final FutureNewPushTimeActivity activity) {
        listCall = new SocketCall(context, TAG + ".list", new SocketCall.ReplyListener() {
            @Override
            public void onReply(Message2 reply) {
                if (reply.isOk()) {
                    JSONObject result = SocketCall.toObject(reply, JSONObject.class);
                    // The editor reads the selectable categories from FutureFormatter.categories.
                    FutureNewPushTimeActivity.setCategories(result.getJSONArray("categories").toJavaList(FutureCategory.class));
                    // Runs after the categories are stored, so anything built from the rows
                    // already sees the current set.
                    activity.showPushTimes(result.getJSONArray("alarms").toJavaList(PushAlarm.class));
                }
            }
        });
        switchCall = new SocketCall(context, TAG + ".switch", new SocketCall.ReplyListener() {
            @Override
            public void onReply(Message2 reply) {
                // The switch in the row already moved: reload so the rows show the stored state.
                if (!reply.isOk()) {
                    // A successful reply needs no action because the row already shows the new
                    // state.
                    loadPushTimes();
                }
            }
        });
    }

    public void loadPushTimes() {
        listCall.send("alarm.list", new HashMap<String, Object>());
    }

    /** 保存一条提醒的开关（列表里的开/关按钮）。 */
    public void savePushTime(PushAlarm pushAlarm) {
        // Only the id and the isPush flag are sent; no other field of the alarm is part of this
        // request.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", pushAlarm.getId());
        params.put("isPush", pushAlarm.getIsPush());
        switchCall.send("alarm.switch", params);
    }

    public void destroy() {
        listCall.release();
        switchCall.release();
    }
}
