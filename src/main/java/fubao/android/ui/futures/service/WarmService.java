/*
 * Handles warning settings for one contract over two socket calls built in setActivity.
 * loadSettings asks for the settings of a contract code and shows them if any exist. submit sends
 * a WarmSettingRequest and, on success, shows a toast and closes the activity. setActivity must
 * run before either method, and destroy releases both calls.
 */
package fubao.android.ui.futures.service;

import android.content.Context;
import android.widget.Toast;

import fubao.android.model.push.WarmSetting;
import fubao.android.services.SocketCall;
import fubao.android.ui.futures.FuturePushWarmActivity;
import fubao.android.util.ToastUtils;
import fubao.com.socket.entity.Message2;
import fubao.com.socket.message.request.WarmSettingRequest;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * 合约预警：载入该合约已有的预警设置，提交新的设置。
 */
@EBean
public class WarmService {

    private static final String TAG = WarmService.class.getName();

    @RootContext
    Context context;

    private SocketCall loadCall;
    private SocketCall submitCall;

    public void setActivity(final FuturePushWarmActivity activity) {
        loadCall = new SocketCall(context, TAG + ".load", new SocketCall.ReplyListener() {
            @Override
            public void onReply(Message2 reply) {
                // No settings yet for this contract: the boxes stay as they are.
                if (reply.isOk() && reply.getReturnValue() != null) {
                    activity.showSettings(SocketCall.toObject(reply, WarmSetting.class));
                }
            }
        });
        submitCall = new SocketCall(context, TAG + ".submit", new SocketCall.ReplyListener() {
            @Override
            public void onReply(Message2 reply) {
                // On failure the activity stays open with its input, so the user can submit again.
                if (reply.isOk()) {
                    ToastUtils.show(context, "预警设置成功", Toast.LENGTH_SHORT);
                    activity.finish();
                }
            }
        });
    }

    public void loadSettings(String code) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("code", code);
        loadCall.send("warm.get", params);
    }

    public void submit(WarmSettingRequest request) {
        // The request object itself is the payload, unlike loadSettings, which builds a parameter
        // map.
        submitCall.send("warm.save", request);
    }

    public void destroy() {
        loadCall.release();
        submitCall.release();
    }
}
