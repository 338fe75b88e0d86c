// Part of the stand-in for the app's server (README: stubs/server); not the real server.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import org.apache.mina.core.session.IoSession;

/** One app connected to the stand-in server; userId is null until it logs in on this connection. */
public class Session {

    public volatile String userId;

    private final StubServer server;
    private final IoSession io;

    Session(StubServer server, IoSession io) {
        this.server = server;
        this.io = io;
    }

    /** This connection is now the user's; another one signed in as the user gets a LOGOUT frame. */
    public void login(String userId) {
        server.login(this, userId);
    }

    void send(JSONObject frame) {
        io.write(JSON.toJSONString(frame, SerializerFeature.DisableCircularReferenceDetect));
    }
}
