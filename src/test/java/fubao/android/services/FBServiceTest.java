/*
 * Tests the socket service FBService, either against StubServer or against a bare ServerSocket
 * through which the test reads and writes newline-framed JSON itself. They cover quick login with
 * a stored key, holding requests until its reply, failure and a single retry, pushes, and a logout
 * frame. Replies reach the test through SocketCall callbacks. startFake, accept, read and send
 * keep the current peer and reader in fields, so each test uses them in order.
 */
package fubao.android.services;

import static fubao.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import fubao.android.R;
import fubao.android.TestSupport;
import fubao.android.app.AppApplication;
import fubao.android.app.AppConfig;
import fubao.android.commons.AuthScreens;
import fubao.android.db.DatabaseHelper;
import fubao.android.model.push.PushMessage;
import fubao.android.model.user.LoginResult;
import fubao.com.socket.RequestQueue;
import fubao.com.socket.entity.Message2;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FBServiceTest {

    /**
     * The text the service gives a request it could not deliver.
     */
    private static final String ERROR = "无法连接到服务器，请重试!";

    private final Application app = (Application) TestSupport.context();
    /**
     * Callbacks add replies from other threads while the test reads them, hence a copy-on-write
     * list.
     */
    private final List<Message2> replies = new CopyOnWriteArrayList<Message2>();
    private StubServer server;
    // A bare server on the socket port, for frames the stand-in does not send at will.
    private ServerSocket fake;
    private Socket peer;
    private BufferedReader in;
    /**
     * Set by startFake, for tests that call the service directly.
     */
    private FBService service;

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.stop();
        }
        if (fake != null) {
            fake.close();
        }
    }

    private SocketCall call(String tag) {
        // Every reply carries the tag given here, so a test can tell whose reply arrived.
        return new SocketCall(app, tag, replies::add);
    }

    @Test
    public void quickLogsInWithStoredKeyThenReplyReachesTheAsker() throws Exception {
        server = TestSupport.startServer();
        // The handler returns the session's user id, which shows which user the service logged in
        // as.
        server.register("test.user", (session, params) -> session.userId);
        String userId = TestSupport.signIn("demo", "123456").getUserId();
        // With currentUser cleared, the restarted service can set it again only by logging in with
        // the stored key.
        AppApplication.currentUser = null;
        TestSupport.startService();
        waitFor(() -> userId.equals(AppApplication.currentUser));
        call("test.asker").send("test.user", null);
        waitFor(() -> !replies.isEmpty());
        assertEquals("test.asker", replies.get(0).getTag());
        assertEquals(userId, replies.get(0).getReturnValue());
    }

    @Test
    public void requestGoesOutOnlyAfterQuickLoginReply() throws Exception {
        JSONObject login = startFake("key-1");
        assertEquals("key-1", login.getJSONObject("body").getJSONObject("params").get("loginKey"));
        call("test.lock").send("test.any", null);
        // A line read within this 1 s timeout would mean the request went out before the quick
        // login's reply.
        peer.setSoTimeout(1000);
        try {
            in.readLine();
            fail("sent before the quick login's reply");
        } catch (SocketTimeoutException expected) {
            peer.setSoTimeout(10000);
        }
        // The reply takes the quick login's id, and only then is the held request written.
        send("{\"id\":\"" + login.getString("id") + "\",\"type\":1,\"ok\":true,\"returnValue\":{\"userId\":\"u1\"}}");
        assertEquals("test.any", read().getJSONObject("body").getString("api"));
    }

    @Test
    public void queuedRequestsFailWhenServerIsDown() throws Exception {
        // No server is listening, so both queued requests fail with ERROR.
        TestSupport.startService();
        call("test.down.a").send("test.any", null);
        call("test.down.b").send("test.any", null);
        waitFor(() -> replies.size() == 2);
        for (Message2 reply : replies) {
            assertFalse(reply.isOk());
            assertEquals(ERROR, reply.getText());
        }
    }

    @Test
    public void lostRequestIsRetriedOnceOnly() throws Exception {
        // With no login key stored, no quick login is sent, and the first line read is the
        // request.
        startFake(null);
        call("test.retry").send("test.any", null);
        String id = read().getString("id");
        // Dropping the connection makes the service reconnect and resend the same id once.
        peer.close();
        accept();
        assertEquals(id, read().getString("id"));
        peer.close();
        waitFor(() -> !replies.isEmpty());
        assertEquals(ERROR, replies.get(0).getText());
        // No third connection within 1 s shows there is no second retry.
        fake.setSoTimeout(1000);
        try {
            fake.accept();
            fail("retried twice");
        } catch (SocketTimeoutException expected) {
        }
    }

    @Test
    public void aFailedRequestBehindAnotherIsTheOneRetried() throws Exception {
        startFake(null);
        call("test.head").send("test.any", null);
        read();
        call("test.second").send("test.any", null);
        String second = read().getString("id");
        // Failing the second request, while the head is still unanswered, resends the second
        // rather than the head.
        service.onError(RequestQueue.queue.get(second));
        assertEquals(second, read().getString("id"));
    }

    @Test
    public void pushIsStoredAndNotified() throws Exception {
        server = TestSupport.startServer();
        String userId = TestSupport.signIn("demo", "123456").getUserId();
        JSONObject push = new JSONObject();
        push.put("title", "铜价提醒");
        push.put("content", "沪铜涨停");
        // The server pushes to the user just signed in. The service must both raise a notification
        // and store the row.
        server.push(userId, push);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        waitFor(() -> shadowOf(manager).size() == 1);
        assertEquals("铜价提醒", shadowOf(manager).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        List<PushMessage> stored = OpenHelperManager.getHelper(app, DatabaseHelper.class).getDao(PushMessage.class)
                .queryForEq("title", "铜价提醒");
        // The helper is released after the query, so the list read below is already loaded.
        DatabaseHelper.release();
        assertEquals("沪铜涨停", stored.get(0).getContent());
    }

    @Test
    public void logoutFrameClearsQueuesAndOpensLogin() throws Exception {
        startFake("key-2");
        call("test.logout").send("test.any", null);
        assertEquals(1, FBService.queueSize());
        // A LOGOUT frame with type 2 must empty the queue, clear the login and start the login
        // screen with LOGOUT set to "true".
        send("{\"id\":\"LOGOUT,1\",\"type\":2,\"ok\":true,\"text\":\"您的账号已在其他设备登录\"}");
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(AuthScreens.loginActivity.getName(), login.getComponent().getClassName());
        assertEquals("true", login.getStringExtra(FBService.LOGOUT));
        assertEquals(0, FBService.queueSize());
        assertNull(AppConfig.getLoginResult(app));
    }

    // Stores the login key (none for null), starts the service against the bare server, reads its quick login.
    private JSONObject startFake(String loginKey) throws Exception {
        LoginResult login = new LoginResult();
        login.setLoginKey(loginKey);
        AppConfig.saveLoginResult(app, loginKey == null ? null : login);
        fake = new ServerSocket();
        // Reuse is set before bind, so the port can be bound again right after the previous test
        // closed it.
        fake.setReuseAddress(true);
        fake.bind(new InetSocketAddress(app.getResources().getInteger(R.integer.socket_port)));
        // Accept calls time out after 10 s instead of hanging the test.
        fake.setSoTimeout(10000);
        service = TestSupport.startService();
        accept();
        return loginKey == null ? null : read();
    }

    private void accept() throws Exception {
        peer = fake.accept();
        // Reads wait at most 10 s, so a frame that never comes ends in an exception.
        peer.setSoTimeout(10000);
        in = new BufferedReader(new InputStreamReader(peer.getInputStream(), StandardCharsets.UTF_8));
    }

    private JSONObject read() throws Exception {
        // One frame per line, parsed as a JSON object. It is null at end of stream.
        return JSON.parseObject(in.readLine());
    }

    private void send(String line) throws Exception {
        // Frames go out as UTF-8 lines ending in a newline.
        peer.getOutputStream().write((line + "\n").getBytes(StandardCharsets.UTF_8));
    }
}
