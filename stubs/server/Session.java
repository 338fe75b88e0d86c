package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import org.apache.mina.core.session.IoSession;

/**
 * One app connected to the stand-in server. userId is null until a login or quick login on this
 * connection.
 */
public class Session {

    public volatile String userId;

    private final StubServer server;
    private final IoSession io;

    Session(StubServer server, IoSession io) {
        this.server = server;
        this.io = io;
    }

    /**
     * This connection is now the user's. Another connection signed in as the same user gets a
     * LOGOUT frame and loses its user.
     */
    public void login(String userId) {
        server.login(this, userId);
    }

    public void logout() {
        userId = null;
    }

    public boolean isOpen() {
        return io.isConnected() && !io.isClosing();
    }

    void send(JSONObject frame) {
        io.write(JSON.toJSONString(frame, SerializerFeature.DisableCircularReferenceDetect));
    }

    void close() {
        io.closeNow();
    }

    @Override
    public String toString() {
        return "Session[" + io.getRemoteAddress() + ", user=" + userId + "]";
    }
}
