// Part of the stand-in for the app's server (README: stubs/server); not the real server.
package server;

import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Accounts and the ad config. Accounts and third-party bindings ("platform:uid" -> userId) come from
 * data/users.json and live in memory with the login keys and the SMS codes sent. An SMS is only printed.
 *
 * user.login {account, password}, user.thirdLogin {platform, uid}, user.associate {account, password,
 * platform, uid}, user.perfectInfo {phone, code, platform, uid} -> {loginKey, userId, username, tel};
 * thirdLogin answers {userExist:false} for an unbound uid, perfectInfo {userExist:true} for a phone
 * that has an account. user.smsCode {phone, purpose: register|perfectInfo}, user.register {phone, code}
 * (the password goes by SMS), user.forgetPassword {phone} (a new one by SMS) -> {phone};
 * user.changePassword {oldPassword, newPassword} for the session's user.
 * HTTP /ad/config: the ad config, URLs made absolute; /ad/<name>: a picture of the size and colour given.
 */
public final class UserApis {

    private static final String[] APIS = {"user.login", "user.thirdLogin", "user.associate", "user.perfectInfo",
            "user.smsCode", "user.register", "user.forgetPassword", "user.changePassword"};

    private static final Random random = new Random();
    private static JSONObject data;
    private static final Map<String, JSONObject> accounts = new HashMap<String, JSONObject>();
    private static final Map<String, String> loginKeys = new HashMap<String, String>();
    private static final Map<String, String> bindings = new HashMap<String, String>();
    private static final Map<String, JSONObject> smsCodes = new HashMap<String, JSONObject>();
    private static int nextUserId;

    private UserApis() {
    }

    public static synchronized void register(StubServer s) {
        data = Data.load("users");
        accounts.clear();
        loginKeys.clear();
        bindings.clear();
        smsCodes.clear();
        nextUserId = 2001;
        for (Object o : data.getJSONArray("users")) {
            accounts.put(((JSONObject) o).getString("userId"), (JSONObject) o);
        }
        for (Map.Entry<String, Object> e : data.getJSONObject("bindings").entrySet()) {
            bindings.put(e.getKey(), (String) e.getValue());
        }
        for (String api : APIS) {
            s.register(api, (session, p) -> call(api, session, p));
        }
        s.http("/ad/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = adFile(path.substring("/ad/".length()), "http://" + exchange.getRequestHeaders().getFirst("Host"));
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
    }

    /** The user a login key belongs to (the socket's quick login); null when unknown. */
    public static synchronized String userIdForLoginKey(String key) {
        return loginKeys.get(key);
    }

    /** Removes the account's third-party bindings (more.removeBinding); the platforms they were of. */
    public static synchronized List<String> removeBindings(String userId) {
        List<String> platforms = new ArrayList<String>();
        bindings.entrySet().removeIf(e -> e.getValue().equals(userId) && platforms.add(e.getKey().split(":")[0]));
        return platforms;
    }

    private static synchronized Object call(String api, Session session, JSONObject p) throws ApiError {
        String phone = p.getString("phone");
        switch (api) {
            case "user.login":
                return login(session, checkPassword(p.getString("account"), p.getString("password")));
            case "user.thirdLogin":
                String userId = bindings.get(bindingKey(p));
                return userId != null ? login(session, userId) : reply("userExist", false);
            case "user.associate":
                String key = bindingKey(p);
                return login(session, bind(key, checkPassword(p.getString("account"), p.getString("password"))));
            case "user.perfectInfo":
                key = bindingKey(p);
                useCode(phone, p.getString("code"), "perfectInfo");
                return findAccount(phone) != null ? reply("userExist", true) : login(session, bind(key, createAccount(phone)));
            case "user.smsCode":
                return sendCode(phone, p.getString("purpose"));
            case "user.register":
                if (findAccount(phone) != null) {
                    throw new ApiError("该手机号码已注册，请直接登录");
                }
                useCode(phone, p.getString("code"), "register");
                createAccount(phone);
                return reply("phone", phone);
            case "user.forgetPassword":
                JSONObject account = findAccount(phone);
                if (account == null || !account.getString("tel").equals(phone)) {
                    throw new ApiError("该手机号码未注册");
                }
                account.put("password", digits(6));
                sms(phone, "您的新密码是" + account.getString("password") + "，请登录后及时修改。");
                return reply("phone", phone);
            default:
                account = session.userId == null ? null : accounts.get(session.userId);
                if (account == null) {
                    throw new ApiError("请先登录");
                }
                if (!account.getString("password").equals(p.getString("oldPassword"))) {
                    throw new ApiError("原密码错误");
                }
                String newPassword = p.getString("newPassword");
                if (newPassword == null || newPassword.length() < 6) {
                    throw new ApiError("新密码不能少于6位");
                }
                account.put("password", newPassword);
                return reply("userId", session.userId);
        }
    }

    private static JSONObject reply(String key, Object value) {
        JSONObject reply = new JSONObject();
        reply.put(key, value);
        return reply;
    }

    private static JSONObject findAccount(String account) {
        for (JSONObject a : accounts.values()) {
            if (a.getString("username").equals(account) || a.getString("tel").equals(account)) {
                return a;
            }
        }
        return null;
    }

    private static String checkPassword(String account, String password) throws ApiError {
        JSONObject a = account == null ? null : findAccount(account.trim());
        if (a == null) {
            throw new ApiError("账号不存在");
        }
        if (!a.getString("password").equals(password)) {
            throw new ApiError("密码错误");
        }
        return a.getString("userId");
    }

    private static JSONObject login(Session session, String userId) {
        JSONObject account = accounts.get(userId);
        String key = UUID.randomUUID().toString().replace("-", "");
        loginKeys.put(key, userId);
        session.login(userId);
        JSONObject reply = reply("loginKey", key);
        reply.put("userId", userId);
        reply.put("username", account.getString("username"));
        reply.put("tel", account.getString("tel"));
        return reply;
    }

    private static String bindingKey(JSONObject p) throws ApiError {
        if (p.getString("platform") == null || p.getString("uid") == null) {
            throw new ApiError("第三方账号授权信息不完整，请重新授权");
        }
        return p.getString("platform") + ":" + p.getString("uid");
    }

    private static String bind(String key, String userId) throws ApiError {
        if (bindings.containsKey(key) && !bindings.get(key).equals(userId)) {
            throw new ApiError("该第三方账号已关联其他账号");
        }
        bindings.put(key, userId);
        return userId;
    }

    private static String digits(int length) {
        StringBuilder s = new StringBuilder();
        while (s.length() < length) {
            s.append(random.nextInt(10));
        }
        return s.toString();
    }

    private static void sms(String phone, String text) {
        System.out.println("[SMS " + phone + "] " + text);
    }

    private static JSONObject sendCode(String phone, String purpose) throws ApiError {
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new ApiError("请输入正确的手机号码");
        }
        if ("register".equals(purpose) && findAccount(phone) != null) {
            throw new ApiError("该手机号码已注册，请直接登录");
        }
        JSONObject last = smsCodes.get(phone);
        if (last != null && System.currentTimeMillis() - last.getLongValue("time") < data.getIntValue("resendSeconds") * 1000L) {
            throw new ApiError("验证码已发送，请稍后再试");
        }
        JSONObject code = reply("code", digits(6));
        code.put("purpose", purpose);
        code.put("time", System.currentTimeMillis());
        smsCodes.put(phone, code);
        sms(phone, "您的验证码是" + code.getString("code") + "，" + data.getIntValue("validMinutes") + "分钟内有效。");
        return reply("phone", phone);
    }

    // A code matches once, for the purpose it was sent for.
    private static void useCode(String phone, String code, String purpose) throws ApiError {
        JSONObject sent = smsCodes.get(phone);
        if (sent == null || !purpose.equals(sent.getString("purpose"))) {
            throw new ApiError("请先获取验证码");
        }
        if (System.currentTimeMillis() - sent.getLongValue("time") > data.getIntValue("validMinutes") * 60000L) {
            throw new ApiError("验证码已过期，请重新获取");
        }
        if (!sent.getString("code").equals(code)) {
            throw new ApiError("验证码错误");
        }
        smsCodes.remove(phone);
    }

    // A new account named after its phone number; its password goes by SMS.
    private static String createAccount(String phone) {
        JSONObject account = reply("userId", "u" + nextUserId++);
        account.put("username", phone);
        account.put("tel", phone);
        account.put("password", digits(6));
        accounts.put(account.getString("userId"), account);
        sms(phone, "注册成功，您的登录账号是" + phone + "，密码是" + account.getString("password") + "。");
        return account.getString("userId");
    }

    private static synchronized byte[] adFile(String name, String base) throws IOException {
        if ("config".equals(name)) {
            return data.getJSONObject("adConfig").toJSONString().replace("\"/", "\"" + base + "/").getBytes(StandardCharsets.UTF_8);
        }
        JSONObject image = data.getJSONObject("adImages").getJSONObject(name);
        if (image == null) {
            return null;
        }
        BufferedImage picture = new BufferedImage(image.getIntValue("width"), image.getIntValue("height"), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = picture.createGraphics();
        g.setColor(Color.decode(image.getString("color")));
        g.fillRect(0, 0, picture.getWidth(), picture.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", out);
        return out.toByteArray();
    }
}
