package fubao.android.ui.users.service;

import android.content.Context;
import android.content.IntentFilter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import fubao.android.app.AppConfig;
import fubao.android.commons.ConnectionHelper;
import fubao.android.model.user.LoginResult;
import fubao.android.receivers.BackgroundDataHandler;
import fubao.android.receivers.BackgroundReceivers_;
import fubao.android.services.FBService;
import fubao.android.ui.users.UserBaseFragment;
import fubao.android.util.Logger;
import fubao.android.util.StringUtils;
import fubao.com.socket.MessageType;
import fubao.com.socket.entity.Message2;
import fubao.com.socket.entity.PendingRequest;
import fubao.com.socket.protocol.SocketMessages;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * 用户接口：登录、注册、验证码、找回密码、修改密码、完善资料、关联账号、第三方登录，都经 socket 发给服务器。
 * 返回 Message2 的方法会等待服务器的答复，只能在后台线程调用；其余方法立即返回，答复交给 bind 的界面的
 * onResult（后台线程）。登录成功的答复（带 loginKey）会保存到 AppConfig 并连接 socket。
 */
@EBean (scope = EBean.Scope.Singleton)
public class UserServiceHelper implements BackgroundDataHandler {

    public static final String TAG = "fubao.android.ui.users.service.UserServiceHelper";

    private static final long TIMEOUT_SECONDS = 30;

    @RootContext
    Context context;

    private volatile UserBaseFragment fragment;

    // Requests sent and not answered yet, by "tag,id".
    private final Map<String, Call> calls = new ConcurrentHashMap<String, Call>();

    @AfterInject
    void registerReceiver() {
        BackgroundReceivers_ receiver = new BackgroundReceivers_();
        receiver.setDataHandler(this);
        context.registerReceiver(receiver, new IntentFilter(TAG));
    }

    /**
     * 设置接收答复的界面（onResult）
     */
    public void bind(UserBaseFragment fragment) {
        this.fragment = fragment;
    }

    public Message2 login(String account, String password) {
        return request("user.login", params("account", account, "password", password, "clientType", "android"));
    }

    public Message2 thirdLogin(String platform, String uid) {
        return request("user.thirdLogin", params("platform", platform, "uid", uid));
    }

    /**
     * 注册：服务器核对验证码后建账号，密码以短信发到手机
     */
    public Message2 register(String phone, String code) {
        return request("user.register", params("phone", phone, "code", code));
    }

    /**
     * 完善资料：手机号 + 验证码，并把第三方账号绑到这个手机号上
     */
    public Message2 perfectInfo(String phone, String code, String platform, String uid) {
        return request("user.perfectInfo", params("phone", phone, "code", code, "platform", platform, "uid", uid));
    }

    /**
     * 发送短信验证码；purpose 为 "register" 或 "perfectInfo"
     */
    public void requestSmsCode(String phone, String purpose) {
        send("user.smsCode", params("phone", phone, "purpose", purpose), phone, fragment);
    }

    /**
     * 找回密码：新密码以短信发到手机
     */
    public void forgetPassword(String phone) {
        send("user.forgetPassword", params("phone", phone), phone, fragment);
    }

    public void changePassword(String oldPassword, String newPassword) {
        LoginResult user = AppConfig.getLoginResult(context);
        send("user.changePassword", params("oldPassword", oldPassword, "newPassword", newPassword),
                user == null ? null : user.getUsername(), fragment);
    }

    /**
     * 把第三方账号关联到已有账号（账号 + 密码），成功即登录
     */
    public void associate(String account, String password, String platform, String uid) {
        send("user.associate", params("account", account, "password", password, "platform", platform, "uid", uid), account, fragment);
    }

    /**
     * 答复中的登录信息；没有 loginKey 时为 null
     */
    public static LoginResult loginResultOf(Message2 reply) {
        Object value = reply == null || !reply.isOk() ? null : reply.getReturnValue();
        if (value instanceof JSONObject && !StringUtils.isEmpty(((JSONObject) value).getString("loginKey"))) {
            return JSON.parseObject(JSON.toJSONString(value), LoginResult.class);
        }
        return null;
    }

    /**
     * 答复中的 userExist（第三方账号或手机号是否已有账号）；没有时为 null
     */
    public static Boolean userExistOf(Message2 reply) {
        Object value = reply == null ? null : reply.getReturnValue();
        return value instanceof JSONObject ? ((JSONObject) value).getBoolean("userExist") : null;
    }

    @Override
    public void onDataReceived(Message2 message) {
        Call call = message == null || message.getId() == null ? null : calls.remove(message.getId());
        if (call == null) {
            return;
        }
        LoginResult loginResult = loginResultOf(message);
        if (loginResult != null) {
            AppConfig.saveLoginResult(context, loginResult);
            ConnectionHelper.connect(context);
            Logger.info("登录成功:" + loginResult.getUserId());
        }
        call.reply = message;
        call.latch.countDown();
        if (call.target != null) {
            call.target.onResult(call.key, message.isOk(), message.getText());
        }
    }

    private Message2 request(String api, Map<String, Object> params) {
        Call call = send(api, params, null, null);
        try {
            if (call.latch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                return call.reply;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        calls.remove(call.id);
        Message2 timeout = new Message2(call.id, MessageType.API.getType(), "服务器没有响应，请重试!");
        timeout.setOk(false);
        return timeout;
    }

    private Call send(String api, Map<String, Object> params, String key, UserBaseFragment target) {
        PendingRequest request = new PendingRequest(TAG, MessageType.API.getType(), SocketMessages.api(api, params));
        Call call = new Call(TAG + "," + request.getId(), key, target);
        calls.put(call.id, call);
        Logger.info("发送用户请求:" + api);
        FBService.addQueue(request, context);
        return call;
    }

    // Keys and values taken in turn: params("phone", phone, "code", code).
    private static Map<String, Object> params(Object... keysAndValues) {
        Map<String, Object> params = new HashMap<String, Object>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            params.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    private static final class Call {
        final String id;
        final String key;
        final UserBaseFragment target;
        final CountDownLatch latch = new CountDownLatch(1);
        volatile Message2 reply;

        Call(String id, String key, UserBaseFragment target) {
            this.id = id;
            this.key = key;
            this.target = target;
        }
    }
}
