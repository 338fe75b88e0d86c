// Part of the stand-in for the app's server (README: stubs/server); not the real server.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

/**
 * The stand-in for the app's server. Socket side (MINA, one JSON object per line): a request
 * {"id":"tag,id","type":N,"body":{"api":...,"params":{...}}} gets the reply
 * {"id":"tag,id","tag":"tag","type":N,"ok":bool,"text":"...","returnValue":...}; types as the app's
 * fubao.com.socket.MessageType. HTTP side: the registered handlers and the files of stubs/server/www.
 */
public class StubServer {

    static final int QUICKLOGIN = 1;
    static final int LOGOUT = 2;
    static final int ANDROIDPUSH = 3;
    static final int HEARTBEAT = 6;

    private final Map<String, Api> apis = new ConcurrentHashMap<String, Api>();
    private final Map<String, HttpHandler> httpHandlers = new LinkedHashMap<String, HttpHandler>();
    private final Map<IoSession, Session> sessions = new ConcurrentHashMap<IoSession, Session>();
    private final AtomicLong serial = new AtomicLong();
    private NioSocketAcceptor acceptor;
    private HttpServer httpServer;

    /** A server with every area's APIs (AllApis). */
    public StubServer() {
        AllApis.register(this);
    }

    /** Starts on the ports of src/main/res/values/config.xml. */
    public static void main(String[] args) throws Exception {
        File file = new File(Data.projectDir(), "src/main/res/values/config.xml");
        String config = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        new StubServer().start(setting(config, "socket_port"), setting(config, "http_port"));
    }

    private static int setting(String config, String name) {
        Matcher m = Pattern.compile("name=\"" + name + "\">(\\d+)<").matcher(config);
        if (!m.find()) {
            throw new IllegalStateException("config.xml has no " + name);
        }
        return Integer.parseInt(m.group(1));
    }

    public void register(String api, Api handler) {
        if (apis.put(api, handler) != null) {
            throw new IllegalStateException("API registered twice: " + api);
        }
    }

    /** An HTTP handler for the paths starting with pathPrefix (before start). */
    public void http(String pathPrefix, HttpHandler handler) {
        httpHandlers.put(pathPrefix, handler);
    }

    public void start(int socketPort, int httpPort) throws IOException {
        acceptor = new NioSocketAcceptor();
        acceptor.setReuseAddress(true);
        TextLineCodecFactory codec = new TextLineCodecFactory(StandardCharsets.UTF_8);
        codec.setDecoderMaxLineLength(1024 * 1024);
        acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(codec));
        acceptor.setHandler(new Handler());
        // An idle connection is pinged with a heartbeat, which the app answers.
        acceptor.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE, 60);
        acceptor.bind(new InetSocketAddress(socketPort));

        httpServer = HttpServer.create(new InetSocketAddress(httpPort), 0);
        httpServer.createContext("/", new StaticFiles());
        for (Map.Entry<String, HttpHandler> e : httpHandlers.entrySet()) {
            httpServer.createContext(e.getKey(), e.getValue());
        }
        httpServer.start();
    }

    public void stop() {
        acceptor.unbind();
        acceptor.dispose(true);
        httpServer.stop(0);
        sessions.clear();
    }

    /** Sends a push (the app's PushMessage fields) to every connection signed in as the user. */
    public void push(String userId, JSONObject push) {
        for (Session s : sessions.values()) {
            if (userId.equals(s.userId)) {
                s.send(reply("PUSH," + serial.incrementAndGet(), ANDROIDPUSH, true, null, push));
            }
        }
    }

    // Another connection signed in as the same user is logged out.
    synchronized void login(Session session, String userId) {
        for (Session other : sessions.values()) {
            if (other != session && userId.equals(other.userId)) {
                other.userId = null;
                other.send(reply("LOGOUT," + serial.incrementAndGet(), LOGOUT, true, "您的账号已在其他设备登录，请重新登录", null));
            }
        }
        session.userId = userId;
    }

    // Null text and returnValue are left out of the line.
    static JSONObject reply(String id, int type, boolean ok, String text, Object returnValue) {
        JSONObject frame = new JSONObject(true);
        frame.put("id", id);
        frame.put("tag", id.substring(0, Math.max(0, id.lastIndexOf(','))));
        frame.put("type", type);
        frame.put("ok", ok);
        frame.put("text", text);
        frame.put("returnValue", returnValue);
        return frame;
    }

    private void receive(Session session, String line) {
        JSONObject frame = JSON.parseObject(line);
        String id = frame.getString("id");
        int type = frame.getIntValue("type");
        JSONObject body = frame.getJSONObject("body");
        JSONObject params = body == null || body.getJSONObject("params") == null ? new JSONObject() : body.getJSONObject("params");
        if (type == QUICKLOGIN) {
            String userId = UserApis.userIdForLoginKey(params.getString("loginKey"));
            if (userId == null) {
                session.send(reply(id, type, false, "登录已失效，请重新登录", null));
                return;
            }
            session.login(userId);
            JSONObject user = new JSONObject();
            user.put("userId", userId);
            session.send(reply(id, type, true, null, user));
        } else if (type == HEARTBEAT) {
            session.send(reply(id, type, true, null, null));
        } else if (type == LOGOUT) {
            session.userId = null;
            session.send(reply(id, type, true, "已退出登录", null));
        } else {
            call(session, id, type, body == null ? null : body.getString("api"), params);
        }
    }

    private void call(Session session, String id, int type, String name, JSONObject params) {
        Api api = name == null ? null : apis.get(name);
        if (api == null) {
            session.send(reply(id, type, false, "未知的接口: " + name, null));
            return;
        }
        try {
            session.send(reply(id, type, true, null, api.call(session, params)));
        } catch (ApiError e) {
            session.send(reply(id, type, false, e.getMessage(), null));
        } catch (RuntimeException e) {
            e.printStackTrace();
            session.send(reply(id, type, false, "服务器出错了，请稍后再试", null));
        }
    }

    private final class Handler extends IoHandlerAdapter {

        @Override
        public void sessionCreated(IoSession io) {
            sessions.put(io, new Session(StubServer.this, io));
        }

        @Override
        public void sessionClosed(IoSession io) {
            sessions.remove(io);
        }

        @Override
        public void sessionIdle(IoSession io, IdleStatus status) {
            sessions.get(io).send(reply("HEARTBEAT," + serial.incrementAndGet(), HEARTBEAT, true, null, null));
        }

        @Override
        public void messageReceived(IoSession io, Object message) {
            receive(sessions.get(io), message.toString());
        }

        @Override
        public void exceptionCaught(IoSession io, Throwable cause) {
            io.closeNow();
        }
    }

    /** The files of stubs/server/www by path; a folder's path serves its index.html. */
    private static final class StaticFiles implements HttpHandler {

        private static final String[][] TYPES = {{".html", "text/html; charset=UTF-8"}, {".css", "text/css"},
                {".png", "image/png"}, {".jpg", "image/jpeg"}};

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String path = exchange.getRequestURI().getPath();
            File file = new File(new File(Data.dir(), "www"), path.endsWith("/") ? path + "index.html" : path);
            byte[] body = file.isFile() && !path.contains("..") ? Files.readAllBytes(file.toPath()) : null;
            String type = "text/plain; charset=UTF-8";
            for (String[] t : TYPES) {
                if (file.getName().endsWith(t[0])) {
                    type = t[1];
                }
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            if (body == null) {
                exchange.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
            } else {
                exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        }
    }
}
