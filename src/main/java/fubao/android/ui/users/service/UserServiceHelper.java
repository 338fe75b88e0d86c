/*
 * Sends user API calls through the socket queue and matches each reply to its request by id, using
 * a map of pending calls. Blocking calls go through request, which waits up to 30 seconds on the
 * call's latch and otherwise returns a failed reply. Calls that do not wait go through send, with
 * the currently bound fragment as their target. onDataReceived gets replies through a broadcast
 * receiver registered for TAG; it removes the pending call, saves any login, releases the waiting
 * thread and calls the target's onResult.
 */
package fubao.android.ui.users.service;

import android.content.Context;
import android.content.IntentFilter;

import com.alibaba.fastjson.JSONObject;

import fubao.android.app.AppConfig;
import fubao.android.commons.ConnectionHelper;
import fubao.android.model.user.LoginResult;
import fubao.android.receivers.BackgroundDataHandler;
import fubao.android.receivers.BackgroundReceivers_;
import fubao.android.services.FBService;
import fubao.android.services.SocketCall;
import fubao.android.ui.users.UserBaseFragment;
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
 * 用户接口，经 socket 发给服务器。返回 Message2 的方法等待答复，只能在后台线程调用；其余方法的答复交给
 * bind 的界面的 onResult（后台线程）。带 loginKey 的答复即登录成功：保存到 AppConfig 并连接 socket。
 */
@EBean (scope = EBean.Scope.Singleton)
public class UserServiceHelper implements BackgroundDataHandler {

    // Serves three roles: the broadcast action the receiver listens for, the request tag, and the
    // prefix of every call id.
    public static final String TAG = "fubao.android.ui.users.service.UserServiceHelper";

    @RootContext
    Context context;

    // Volatile because bind and send may run on different threads; each call copies it at send
    // time, so rebinding later does not redirect answers already pending.
    private volatile UserBaseFragment fragment;

    // Requests not answered yet, by "tag,id".
    private final Map<String, Call> calls = new ConcurrentHashMap<String, Call>();

    @AfterInject
    void registerReceiver() {
        BackgroundReceivers_ receiver = new BackgroundReceivers_();
        receiver.setDataHandler(this);
        context.registerReceiver(receiver, new IntentFilter(TAG));
    }

    public void bind(UserBaseFragment fragment) {
        // Later answers go to this fragment; calls already sent keep the target they had.
        this.fragment = fragment;
    }

    public Message2 login(String account, String password) {
        return request("user.login", "account", account, "password", password);
    }

    public Message2 thirdLogin(String platform, String uid) {
        return request("user.thirdLogin", "platform", platform, "uid", uid);
    }

    public Message2 register(String phone, String code) {
        return request("user.register", "phone", phone, "code", code);
    }

    public Message2 perfectInfo(String phone, String code, String platform, String uid) {
        return request("user.perfectInfo", "phone", phone, "code", code, "platform", platform, "uid", uid);
    }

    /**
     * purpose 为 "register" 或 "perfectInfo"
     */
    public void requestSmsCode(String phone, String purpose) {
        // The key is the phone, so handleResult can show the number the code was sent to.
        send(fragment, phone, "user.smsCode", "phone", phone, "purpose", purpose);
    }

    public void forgetPassword(String phone) {
        send(fragment, phone, "user.forgetPassword", "phone", phone);
    }

    public void changePassword(String oldPassword, String newPassword) {
        // There is no key, so the answer's phone argument is null.
        send(fragment, null, "user.changePassword", "oldPassword", oldPassword, "newPassword", newPassword);
    }

    public void associate(String account, String password, String platform, String uid) {
        send(fragment, account, "user.associate", "account", account, "password", password, "platform", platform, "uid", uid);
    }

    /**
     * 答复中的登录信息；没有 loginKey 时为 null
     */
    public static LoginResult loginResultOf(Message2 reply) {
        // Failed replies never count as logins, and a converted result counts only if it has a
        // loginKey.
        LoginResult result = reply.isOk() ? SocketCall.toObject(reply, LoginResult.class) : null;
        return result == null || result.getLoginKey() == null ? null : result;
    }

    /**
     * 答复中的 userExist（第三方账号或手机号码是否已有账号）；没有时为 null
     */
    public static Boolean userExistOf(Message2 reply) {
        // Null when the return value is not a JSON object, or when the key is absent.
        return reply.getReturnValue() instanceof JSONObject ? ((JSONObject) reply.getReturnValue()).getBoolean("userExist") : null;
    }

    @Override
    public void onDataReceived(Message2 message) {
        // Replies with unknown ids are ignored, for example a late answer after a timeout has
        // removed its call.
        Call call = calls.remove(message.getId());
        if (call == null) {
            return;
        }
        // A reply with a login key is saved and the socket connected before the waiting caller
        // wakes, so the caller finds the login already stored.
        LoginResult loginResult = loginResultOf(message);
        if (loginResult != null) {
            AppConfig.saveLoginResult(context, loginResult);
            ConnectionHelper.connect(context);
        }
        // The reply is set before countDown, so the waiting thread can read it once await returns
        // true.
        call.reply = message;
        call.latch.countDown();
        // Only send calls with a fragment have a target; request passes null, so blocking callers
        // get the reply only through the latch.
        if (call.target != null) {
            call.target.onResult(call.key, message.isOk(), message.getText());
        }
    }

    private Message2 request(String api, Object... keysAndValues) {
        Call call = send(null, null, api, keysAndValues);
        try {
            // For example, if no reply comes within 30 s, await returns false and control falls
            // through to the timeout reply below.
            if (call.latch.await(30, TimeUnit.SECONDS)) {
                return call.reply;
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag, then also falls through to the timeout reply.
            Thread.currentThread().interrupt();
        }
        // Removed so that a late reply is dropped in onDataReceived instead of completing a call
        // nobody is waiting for.
        calls.remove(call.id);
        Message2 timeout = new Message2(call.id, MessageType.API.getType(), "服务器没有响应，请重试!");
        timeout.setOk(false);
        return timeout;
    }

    // The parameters are keys and values in turn.
    private Call send(UserBaseFragment target, String key, String api, Object... keysAndValues) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Needs an even count; for example, ("phone", p, "code", c) gives two entries, while a
        // lone last key throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        PendingRequest request = new PendingRequest(TAG, MessageType.API.getType(), SocketMessages.api(api, params));
        Call call = new Call();
        // onDataReceived looks up message.getId() in this "tag,id" form.
        call.id = TAG + "," + request.getId();
        call.key = key;
        call.target = target;
        // Registered before queuing, so even a very fast reply finds its call.
        calls.put(call.id, call);
        FBService.addQueue(request, context);
        return call;
    }

    // One pending request: the latch opens once when the reply arrives, and key and target are
    // used only for onResult.
    private static final class Call {
        String id;
        String key;
        UserBaseFragment target;
        final CountDownLatch latch = new CountDownLatch(1);
        volatile Message2 reply;
    }
}
