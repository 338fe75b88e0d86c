package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * The accounts' part of the stand-in server, plus the ad config. Accounts are seeded from
 * data/users.json and kept in memory with their login keys, third-party bindings and the SMS codes
 * sent. SMS messages are not sent anywhere: they are kept per phone number (smsTo) and printed.
 *
 * user.login          {account, password}             -> {loginKey, userId, username, tel}
 * user.thirdLogin     {platform, uid}                 -> the same, or {userExist:false} when unbound
 * user.smsCode        {phone, purpose}                -> {phone}  (purpose "register" or "perfectInfo")
 * user.register       {phone, code}                   -> {phone}  (the password goes by SMS)
 * user.forgetPassword {phone}                         -> {phone}  (a new password goes by SMS)
 * user.changePassword {oldPassword, newPassword}      -> {userId} (the session's user)
 * user.perfectInfo    {phone, code, platform, uid}    -> a login result, or {userExist:true} when the
 *                                                        phone has an account already
 * user.associate      {account, password, platform, uid} -> a login result
 * HTTP GET /ad/config -> the ad config (URLs made absolute); GET /ad/<name>.png -> a picture drawn from
 * the image's size and colour in the data.
 */
public final class UserApis {

    private static final SecureRandom random = new SecureRandom();

    private static JSONObject data;
    /** userId -> account (userId, username, tel, password). */
    private static final Map<String, JSONObject> accounts = new LinkedHashMap<String, JSONObject>();
    /** login key -> userId */
    private static final Map<String, String> loginKeys = new HashMap<String, String>();
    /** "platform:uid" -> userId */
    private static final Map<String, String> bindings = new HashMap<String, String>();
    /** phone -> {code, purpose, time} */
    private static final Map<String, JSONObject> smsCodes = new HashMap<String, JSONObject>();
    /** phone -> SMS texts, oldest first */
    private static final Map<String, List<String>> outbox = new HashMap<String, List<String>>();
    private static int nextUserId;

    private UserApis() {
    }

    public static void register(StubServer s) {
        load();
        s.register("user.login", new Api() {
            @Override
            public Object call(Session session, JSONObject params) throws ApiError {
                return login(session, checkPassword(params.getString("account"), params.getString("password")));
            }
        });
        s.register("user.thirdLogin", new Api() {
            @Override
            public Object call(Session session, JSONObject params) throws ApiError {
                String userId = boundUser(params);
                if (userId == null) {
                    JSONObject reply = new JSONObject();
                    reply.put("userExist", false);
                    return reply;
                }
                return login(session, userId);
            }
        });
        s.register("user.smsCode", new Api() {
            @Override
            public Object call(Session session, JSONObject params) throws ApiError {
                return sendCode(params.getString("phone"), params.getString("purpose"));
            }
        });
        s.register("user.register", new Api() {
            @Override
            public Object call(Session session, JSONObject params) throws ApiError {
                return registerPhone(params.getString("phone"), params.getString("code"));
            }
        });
        s.register("user.forgetPassword", new Api() {
            @Override
            public Object call(Session session, JSONObject params) throws ApiError {
                return forgetPassword(params.getString("phone"));
            }
        });
        s.register("user.changePassword", new Api() {
            @Override
            public Object call(Session session, JSONObject params) throws ApiError {
                if (session == null || session.userId == null) {
                    throw new ApiError("请先登录");
                }
                return changePassword(session.userId, params.getString("oldPassword"), params.getString("newPassword"));
            }
        });
        s.register("user.perfectInfo", new Api() {
            @Override
            public Object call(Session session, JSONObject params) throws ApiError {
                return perfectInfo(session, params);
            }
        });
        s.register("user.associate", new Api() {
            @Override
            public Object call(Session session, JSONObject params) throws ApiError {
                String key = bindingKey(params);
                String userId = checkPassword(params.getString("account"), params.getString("password"));
                bind(key, userId);
                return login(session, userId);
            }
        });
        s.http("/ad/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serveAd(exchange);
            }
        });
    }

    /** Reads data/users.json and forgets everything since: new accounts, keys, codes, SMS. */
    public static synchronized void load() {
        data = Data.load("users");
        accounts.clear();
        loginKeys.clear();
        bindings.clear();
        smsCodes.clear();
        outbox.clear();
        nextUserId = 2001;
        for (Object o : data.getJSONArray("users")) {
            JSONObject seeded = (JSONObject) o;
            JSONObject account = new JSONObject(true);
            for (String field : new String[] {"userId", "username", "tel", "password"}) {
                account.put(field, seeded.getString(field));
            }
            accounts.put(account.getString("userId"), account);
            JSONObject seededBindings = seeded.getJSONObject("bindings");
            if (seededBindings != null) {
                for (String platform : seededBindings.keySet()) {
                    bindings.put(platform + ":" + seededBindings.getString(platform), account.getString("userId"));
                }
            }
        }
    }

    /** The user a login key belongs to (for the socket's quick login); null when unknown. */
    public static synchronized String userIdForLoginKey(String key) {
        return key == null ? null : loginKeys.get(key);
    }

    /** The SMS texts sent to a phone number, oldest first. */
    public static synchronized List<String> smsTo(String phone) {
        List<String> texts = outbox.get(phone);
        return texts == null ? new ArrayList<String>() : new ArrayList<String>(texts);
    }

    private static JSONObject sms() {
        return data.getJSONObject("sms");
    }

    private static JSONObject findAccount(String account) {
        for (JSONObject a : accounts.values()) {
            if (a.getString("username").equals(account) || account.equals(a.getString("tel"))) {
                return a;
            }
        }
        return null;
    }

    static synchronized String checkPassword(String account, String password) throws ApiError {
        if (isEmpty(account) || isEmpty(password)) {
            throw new ApiError("账号和密码不能为空");
        }
        JSONObject a = findAccount(account.trim());
        if (a == null) {
            throw new ApiError("账号不存在");
        }
        if (!a.getString("password").equals(password)) {
            throw new ApiError("密码错误");
        }
        return a.getString("userId");
    }

    static synchronized JSONObject login(Session session, String userId) {
        JSONObject account = accounts.get(userId);
        String key = UUID.randomUUID().toString().replace("-", "");
        loginKeys.put(key, userId);
        if (session != null) {
            session.login(userId);
        }
        JSONObject reply = new JSONObject(true);
        reply.put("loginKey", key);
        reply.put("userId", userId);
        reply.put("username", account.getString("username"));
        reply.put("tel", account.getString("tel"));
        return reply;
    }

    private static String bindingKey(JSONObject params) throws ApiError {
        String platform = params.getString("platform");
        String uid = params.getString("uid");
        if (isEmpty(platform) || isEmpty(uid)) {
            throw new ApiError("第三方账号授权信息不完整，请重新授权");
        }
        return platform + ":" + uid;
    }

    static synchronized String boundUser(JSONObject params) throws ApiError {
        return bindings.get(bindingKey(params));
    }

    private static synchronized void bind(String key, String userId) throws ApiError {
        String bound = bindings.get(key);
        if (bound != null && !bound.equals(userId)) {
            throw new ApiError("该第三方账号已关联其他账号");
        }
        bindings.put(key, userId);
    }

    private static void checkPhone(String phone) throws ApiError {
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new ApiError("请输入正确的手机号码");
        }
    }

    private static String digits(int length) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < length; i++) {
            s.append(random.nextInt(10));
        }
        return s.toString();
    }

    private static void sendSms(String phone, String text) {
        List<String> texts = outbox.get(phone);
        if (texts == null) {
            texts = new ArrayList<String>();
            outbox.put(phone, texts);
        }
        texts.add(text);
        System.out.println("[SMS " + phone + "] " + text);
    }

    static synchronized JSONObject sendCode(String phone, String purpose) throws ApiError {
        checkPhone(phone);
        if (!"register".equals(purpose) && !"perfectInfo".equals(purpose)) {
            throw new ApiError("不支持的验证码用途");
        }
        if ("register".equals(purpose) && findAccount(phone) != null) {
            throw new ApiError("该手机号码已注册，请直接登录");
        }
        JSONObject last = smsCodes.get(phone);
        long waitMillis = sms().getIntValue("resendSeconds") * 1000L;
        if (last != null && System.currentTimeMillis() - last.getLongValue("time") < waitMillis) {
            throw new ApiError("验证码已发送，请稍后再试");
        }
        JSONObject code = new JSONObject();
        code.put("code", digits(sms().getIntValue("codeLength")));
        code.put("purpose", purpose);
        code.put("time", System.currentTimeMillis());
        smsCodes.put(phone, code);
        sendSms(phone, "您的验证码是" + code.getString("code") + "，" + sms().getIntValue("validMinutes") + "分钟内有效。");
        JSONObject reply = new JSONObject();
        reply.put("phone", phone);
        return reply;
    }

    // The code is used up once it matches.
    private static void useCode(String phone, String code, String purpose) throws ApiError {
        if (isEmpty(code)) {
            throw new ApiError("请输入验证码");
        }
        JSONObject sent = smsCodes.get(phone);
        if (sent == null || !purpose.equals(sent.getString("purpose"))) {
            throw new ApiError("请先获取验证码");
        }
        if (System.currentTimeMillis() - sent.getLongValue("time") > sms().getIntValue("validMinutes") * 60000L) {
            smsCodes.remove(phone);
            throw new ApiError("验证码已过期，请重新获取");
        }
        if (!sent.getString("code").equals(code.trim())) {
            throw new ApiError("验证码错误");
        }
        smsCodes.remove(phone);
    }

    // A new account named after its phone number; its password goes by SMS.
    private static String createAccount(String phone) {
        JSONObject account = new JSONObject(true);
        String userId = "u" + nextUserId++;
        account.put("userId", userId);
        account.put("username", phone);
        account.put("tel", phone);
        account.put("password", digits(sms().getIntValue("passwordLength")));
        accounts.put(userId, account);
        sendSms(phone, "注册成功，您的登录账号是" + phone + "，密码是" + account.getString("password") + "。");
        return userId;
    }

    static synchronized JSONObject registerPhone(String phone, String code) throws ApiError {
        checkPhone(phone);
        if (findAccount(phone) != null) {
            throw new ApiError("该手机号码已注册，请直接登录");
        }
        useCode(phone, code, "register");
        createAccount(phone);
        JSONObject reply = new JSONObject();
        reply.put("phone", phone);
        return reply;
    }

    static synchronized JSONObject forgetPassword(String phone) throws ApiError {
        checkPhone(phone);
        JSONObject account = findAccount(phone);
        if (account == null || !phone.equals(account.getString("tel"))) {
            throw new ApiError("该手机号码未注册");
        }
        account.put("password", digits(sms().getIntValue("passwordLength")));
        sendSms(phone, "您的新密码是" + account.getString("password") + "，请登录后及时修改。");
        JSONObject reply = new JSONObject();
        reply.put("phone", phone);
        return reply;
    }

    static synchronized JSONObject changePassword(String userId, String oldPassword, String newPassword) throws ApiError {
        JSONObject account = accounts.get(userId);
        if (account == null) {
            throw new ApiError("账号不存在");
        }
        if (isEmpty(oldPassword) || !account.getString("password").equals(oldPassword)) {
            throw new ApiError("原密码错误");
        }
        if (newPassword == null || newPassword.length() < 6) {
            throw new ApiError("新密码不能少于6位");
        }
        account.put("password", newPassword);
        JSONObject reply = new JSONObject();
        reply.put("userId", userId);
        return reply;
    }

    static synchronized JSONObject perfectInfo(Session session, JSONObject params) throws ApiError {
        String key = bindingKey(params);
        String phone = params.getString("phone");
        checkPhone(phone);
        useCode(phone, params.getString("code"), "perfectInfo");
        if (findAccount(phone) != null) {
            JSONObject reply = new JSONObject();
            reply.put("userExist", true);
            return reply;
        }
        String userId = createAccount(phone);
        bind(key, userId);
        return login(session, userId);
    }

    private static void serveAd(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        byte[] body;
        String type;
        int status = 200;
        synchronized (UserApis.class) {
            JSONObject ad = data.getJSONObject("ad");
            JSONObject image = ad.getJSONObject("images").getJSONObject(path.substring("/ad/".length()));
            if ("/ad/config".equals(path)) {
                JSONObject config = new JSONObject(true);
                config.put("interval", ad.getIntValue("interval"));
                JSONObject groups = JSON.parseObject(ad.getJSONObject("config").toJSONString());
                for (String group : groups.keySet()) {
                    for (Object item : groups.getJSONObject(group).values()) {
                        JSONObject adItem = (JSONObject) item;
                        for (String field : new String[] {"imgUrl", "linkUrl"}) {
                            String url = adItem.getString(field);
                            if (url != null && url.startsWith("/")) {
                                adItem.put(field, base + url);
                            }
                        }
                    }
                }
                config.put("config", groups);
                body = config.toJSONString().getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=UTF-8";
            } else if (image != null) {
                body = png(image.getIntValue("width"), image.getIntValue("height"), Color.decode(image.getString("color")));
                type = "image/png";
            } else {
                status = 404;
                body = ("no such ad file: " + path).getBytes(StandardCharsets.UTF_8);
                type = "text/plain; charset=UTF-8";
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] png(int width, int height, Color color) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
