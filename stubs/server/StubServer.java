package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The stand-in for the app's server, for tests and for running the app against.
 *
 * Socket side (MINA, one JSON object per line, UTF-8): a request frame is
 * {"id":"tag,id","type":N,"body":{...}} and its reply {"id":"tag,id","tag":"tag","type":N,"ok":bool,
 * "text":"...","returnValue":...}. Types as the app's fubao.com.socket.MessageType: quick login by
 * login key (server.UserApis), logout, API calls dispatched to the registered Api, heartbeats
 * answered, and an idle connection pinged with a heartbeat. Pushes go out with push(userId, json).
 *
 * HTTP side (the JDK's HttpServer): the registered handlers, and the files of stubs/server/www
 * under "/".
 */
public class StubServer {

    static final int QUICKLOGIN = 1;
    static final int LOGOUT = 2;
    static final int ANDROIDPUSH = 3;
    static final int API = 4;
    static final int SENDVALIDATECODE = 5;
    static final int HEARTBEAT = 6;
    static final int CHAT = 7;

    private static final Charset UTF8 = StandardCharsets.UTF_8;
    private static final int MAX_LINE_LENGTH = 4 * 1024 * 1024;
    private static final String SESSION_KEY = "server.Session";

    private final Map<String, Api> apis = new ConcurrentHashMap<String, Api>();
    private final Map<String, HttpHandler> httpHandlers = new LinkedHashMap<String, HttpHandler>();
    private final Map<IoSession, Session> sessions = new ConcurrentHashMap<IoSession, Session>();
    private final AtomicLong pushSerial = new AtomicLong();
    private final CountDownLatch stopped = new CountDownLatch(1);

    private int idleSeconds = 60;
    private NioSocketAcceptor acceptor;
    private HttpServer httpServer;
    private ExecutorService httpExecutor;

    /** A server with every area's APIs (AllApis). */
    public StubServer() {
        AllApis.register(this);
    }

    public static void main(String[] args) throws Exception {
        int socketPort;
        int httpPort;
        if (args.length >= 2) {
            socketPort = Integer.parseInt(args[0]);
            httpPort = Integer.parseInt(args[1]);
        } else {
            Map<String, String> config = readConfig();
            socketPort = Integer.parseInt(config.get("socket_port"));
            httpPort = Integer.parseInt(config.get("http_port"));
        }
        final StubServer server = new StubServer();
        server.start(socketPort, httpPort);
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                server.stop();
            }
        });
        server.stopped.await();
    }

    // The <integer> and <string> settings of src/main/res/values/config.xml.
    private static Map<String, String> readConfig() throws Exception {
        File file = new File(Data.projectDir(), "src/main/res/values/config.xml");
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
        Map<String, String> values = new LinkedHashMap<String, String>();
        for (String kind : new String[] {"integer", "string"}) {
            NodeList nodes = doc.getElementsByTagName(kind);
            for (int i = 0; i < nodes.getLength(); i++) {
                Element e = (Element) nodes.item(i);
                values.put(e.getAttribute("name"), e.getTextContent().trim());
            }
        }
        return values;
    }

    /** Seconds without traffic after which a connection is pinged with a heartbeat (before start). */
    public void setIdleSeconds(int seconds) {
        idleSeconds = seconds;
    }

    public void register(String api, Api handler) {
        if (apis.putIfAbsent(api, handler) != null) {
            throw new IllegalStateException("API registered twice: " + api);
        }
    }

    /** An HTTP handler for the paths starting with pathPrefix. */
    public synchronized void http(String pathPrefix, HttpHandler handler) {
        if (httpHandlers.containsKey(pathPrefix)) {
            throw new IllegalStateException("HTTP path registered twice: " + pathPrefix);
        }
        httpHandlers.put(pathPrefix, handler);
        if (httpServer != null) {
            httpServer.createContext(pathPrefix, handler);
        }
    }

    public synchronized void start(int socketPort, int httpPort) throws IOException {
        acceptor = new NioSocketAcceptor();
        acceptor.setReuseAddress(true);
        TextLineCodecFactory codec = new TextLineCodecFactory(UTF8);
        codec.setDecoderMaxLineLength(MAX_LINE_LENGTH);
        codec.setEncoderMaxLineLength(MAX_LINE_LENGTH);
        acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(codec));
        acceptor.setHandler(new Handler());
        acceptor.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE, idleSeconds);
        acceptor.bind(new InetSocketAddress(socketPort));

        httpServer = HttpServer.create(new InetSocketAddress(httpPort), 0);
        for (Map.Entry<String, HttpHandler> e : httpHandlers.entrySet()) {
            httpServer.createContext(e.getKey(), e.getValue());
        }
        if (!httpHandlers.containsKey("/")) {
            httpServer.createContext("/", new StaticFiles(new File(Data.dir(), "www")));
        }
        httpExecutor = Executors.newCachedThreadPool();
        httpServer.setExecutor(httpExecutor);
        httpServer.start();
        log("started: socket " + socketPort + ", http " + httpPort);
    }

    public synchronized void stop() {
        if (acceptor != null) {
            acceptor.unbind();
            acceptor.dispose(true);
            acceptor = null;
        }
        if (httpServer != null) {
            httpServer.stop(0);
            httpExecutor.shutdownNow();
            httpServer = null;
        }
        sessions.clear();
        stopped.countDown();
        log("stopped");
    }

    /** The connections open now. */
    public List<Session> sessions() {
        return new ArrayList<Session>(sessions.values());
    }

    /**
     * Sends a push to every connection signed in as the user; returns how many got it. The push's
     * fields are the app's PushMessage fields.
     */
    public int push(String userId, JSONObject push) {
        int sent = 0;
        for (Session s : sessions.values()) {
            if (userId != null && userId.equals(s.userId)) {
                s.send(reply("PUSH," + pushSerial.incrementAndGet(), ANDROIDPUSH, true, null, push));
                sent++;
            }
        }
        return sent;
    }

    synchronized void login(Session session, String userId) {
        for (Session other : sessions.values()) {
            if (other != session && userId.equals(other.userId)) {
                other.userId = null;
                other.send(reply("LOGOUT," + pushSerial.incrementAndGet(), LOGOUT, true,
                        "您的账号已在其他设备登录，请重新登录", null));
            }
        }
        session.userId = userId;
        log("login " + userId + " on " + session);
    }

    // A reply frame; the tag is the id's part before the last comma.
    static JSONObject reply(String id, int type, boolean ok, String text, Object returnValue) {
        JSONObject frame = new JSONObject(true);
        frame.put("id", id);
        if (id != null && id.lastIndexOf(',') > 0) {
            frame.put("tag", id.substring(0, id.lastIndexOf(',')));
        }
        frame.put("type", type);
        frame.put("ok", ok);
        if (text != null) {
            frame.put("text", text);
        }
        if (returnValue != null) {
            frame.put("returnValue", returnValue);
        }
        return frame;
    }

    private void receive(Session session, String line) {
        JSONObject frame;
        try {
            frame = JSON.parseObject(line);
        } catch (RuntimeException e) {
            log("not a JSON line: " + line);
            return;
        }
        if (frame == null) {
            return;
        }
        String id = frame.getString("id");
        Integer type = frame.getInteger("type");
        JSONObject body = frame.getJSONObject("body");
        JSONObject params = body == null ? null : body.getJSONObject("params");
        if (params == null) {
            params = new JSONObject();
        }
        if (type == null) {
            session.send(reply(id, 0, false, "请求没有类型", null));
            return;
        }
        switch (type) {
            case QUICKLOGIN:
                quickLogin(session, id, params);
                break;
            case HEARTBEAT:
                session.send(reply(id, HEARTBEAT, true, null, null));
                break;
            case LOGOUT:
                session.logout();
                session.send(reply(id, LOGOUT, true, "已退出登录", null));
                break;
            case API:
            case SENDVALIDATECODE:
            case CHAT:
                call(session, id, type, body == null ? null : body.getString("api"), params);
                break;
            case ANDROIDPUSH:
                // Pushes only go from the server to the app.
                log("push frame from the app ignored: " + line);
                break;
            default:
                session.send(reply(id, type, false, "未知的请求类型: " + type, null));
        }
    }

    private void quickLogin(Session session, String id, JSONObject params) {
        String loginKey = params.getString("loginKey");
        String userId = loginKey == null || loginKey.length() == 0 ? null : UserApis.userIdForLoginKey(loginKey);
        if (userId == null) {
            session.send(reply(id, QUICKLOGIN, false, "登录已失效，请重新登录", null));
            return;
        }
        session.login(userId);
        JSONObject user = new JSONObject(true);
        user.put("userId", userId);
        user.put("loginKey", loginKey);
        session.send(reply(id, QUICKLOGIN, true, null, user));
    }

    private void call(Session session, String id, int type, String name, JSONObject params) {
        Api api = name == null ? null : apis.get(name);
        if (api == null) {
            session.send(reply(id, type, false, "未知的接口: " + name, null));
            return;
        }
        try {
            Object value = api.call(session, params);
            session.send(reply(id, type, true, null, value));
        } catch (ApiError e) {
            session.send(reply(id, type, false, e.getText(), null));
        } catch (RuntimeException e) {
            log("API " + name + " failed: " + e);
            e.printStackTrace();
            session.send(reply(id, type, false, "服务器出错了，请稍后再试", null));
        }
    }

    private static void log(String message) {
        System.out.println("[stub-server] " + message);
    }

    private final class Handler extends IoHandlerAdapter {

        @Override
        public void sessionCreated(IoSession io) {
            Session session = new Session(StubServer.this, io);
            io.setAttribute(SESSION_KEY, session);
            sessions.put(io, session);
        }

        @Override
        public void sessionClosed(IoSession io) {
            sessions.remove(io);
        }

        @Override
        public void sessionIdle(IoSession io, IdleStatus status) {
            Session session = (Session) io.getAttribute(SESSION_KEY);
            if (session != null) {
                session.send(reply("HEARTBEAT," + pushSerial.incrementAndGet(), HEARTBEAT, true, null, null));
            }
        }

        @Override
        public void messageReceived(IoSession io, Object message) {
            Session session = (Session) io.getAttribute(SESSION_KEY);
            if (session != null) {
                receive(session, message.toString());
            }
        }

        @Override
        public void exceptionCaught(IoSession io, Throwable cause) {
            log("socket error: " + cause);
            io.closeNow();
        }
    }

    /** The files of a folder, by path; a folder's path serves its index.html. */
    private static final class StaticFiles implements HttpHandler {

        private final File root;

        StaticFiles(File root) {
            this.root = root;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                String method = exchange.getRequestMethod();
                if (!"GET".equals(method) && !"HEAD".equals(method)) {
                    send(exchange, 405, "text/plain; charset=UTF-8", "GET only".getBytes(UTF8), method);
                    return;
                }
                URI uri = exchange.getRequestURI();
                String path = uri.getPath() == null ? "/" : uri.getPath();
                if (path.endsWith("/")) {
                    path += "index.html";
                }
                File file = new File(root, path.substring(1)).getCanonicalFile();
                String rootPath = root.getCanonicalPath() + File.separator;
                if (!file.getPath().startsWith(rootPath) || !file.isFile()) {
                    send(exchange, 404, "text/plain; charset=UTF-8", ("not found: " + uri.getPath()).getBytes(UTF8), method);
                    return;
                }
                send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()), method);
            } finally {
                exchange.close();
            }
        }

        private static void send(HttpExchange exchange, int status, String type, byte[] body, String method)
                throws IOException {
            exchange.getResponseHeaders().set("Content-Type", type);
            if ("HEAD".equals(method)) {
                exchange.sendResponseHeaders(status, -1);
                return;
            }
            exchange.sendResponseHeaders(status, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }

        private static String contentType(String name) {
            String lower = name.toLowerCase();
            if (lower.endsWith(".html") || lower.endsWith(".htm")) {
                return "text/html; charset=UTF-8";
            } else if (lower.endsWith(".css")) {
                return "text/css; charset=UTF-8";
            } else if (lower.endsWith(".js")) {
                return "application/javascript; charset=UTF-8";
            } else if (lower.endsWith(".json")) {
                return "application/json; charset=UTF-8";
            } else if (lower.endsWith(".png")) {
                return "image/png";
            } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
                return "image/jpeg";
            } else if (lower.endsWith(".gif")) {
                return "image/gif";
            } else if (lower.endsWith(".svg")) {
                return "image/svg+xml";
            } else if (lower.endsWith(".webp")) {
                return "image/webp";
            }
            return "text/plain; charset=UTF-8";
        }
    }
}
