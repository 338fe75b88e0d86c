package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The settings ("more") screen's part of the stand-in server. Page items and the latest version
 * come from data/more.json, the accounts' third-party bindings from data/users.json; feedback and
 * removed bindings are kept in memory.
 *
 * more.pageItems     {}                          -> [{category, items:[{title, url}]}] (urls made absolute)
 * more.version       {versionCode, clientType}  -> {versionCode, versionName, url, desc, hasUpdate}
 * more.feedback      {content, device, system, model, version} -> {count}
 * more.removeBinding {}                          -> {platform}
 */
public final class MoreApis {

    private static JSONObject data;
    private static final List<JSONObject> feedbacks = new ArrayList<JSONObject>();
    /** userId -> the third-party platform the account is bound to. */
    private static final Map<String, String> bindings = new HashMap<String, String>();
    private static String httpBase = "";

    private MoreApis() {
    }

    public static void register(StubServer s) {
        load();
        httpBase = httpBase();
        s.register("more.pageItems", new Api() {
            @Override
            public Object call(Session session, JSONObject params) throws ApiError {
                return pageItems();
            }
        });
        s.register("more.version", new Api() {
            @Override
            public Object call(Session session, JSONObject params) throws ApiError {
                return version(params);
            }
        });
        s.register("more.feedback", new Api() {
            @Override
            public Object call(Session session, JSONObject params) throws ApiError {
                return feedback(session == null ? null : session.userId, params);
            }
        });
        s.register("more.removeBinding", new Api() {
            @Override
            public Object call(Session session, JSONObject params) throws ApiError {
                if (session == null || session.userId == null) {
                    throw new ApiError("请先登录");
                }
                return removeBinding(session.userId);
            }
        });
    }

    /** Reads data/more.json; forgets the feedback received and restores the seeded bindings. */
    public static synchronized void load() {
        data = Data.load("more");
        feedbacks.clear();
        bindings.clear();
        // The accounts' third-party bindings as data/users.json seeds them.
        JSONArray users = Data.load("users").getJSONArray("users");
        for (int i = 0; users != null && i < users.size(); i++) {
            JSONObject user = users.getJSONObject(i);
            JSONObject bound = user.getJSONObject("bindings");
            if (bound != null && !bound.isEmpty()) {
                bindings.put(user.getString("userId"), bound.keySet().iterator().next());
            }
        }
    }

    /**
     * "http://host:port" of the app's HTTP server, from the app's settings (values/config.xml),
     * where the server is started; "/"-paths of the data are made absolute with it, because the
     * settings screen hands non-http links to the web screen as paths under web_url.
     */
    private static String httpBase() {
        File config = new File(Data.projectDir(), "src/main/res/values/config.xml");
        try {
            String xml = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
            Matcher host = Pattern.compile("<string name=\"server_host\">\\s*([^<\\s]+)").matcher(xml);
            Matcher port = Pattern.compile("<integer name=\"http_port\">\\s*(\\d+)").matcher(xml);
            if (host.find() && port.find()) {
                return "http://" + host.group(1) + ":" + port.group(1);
            }
        } catch (IOException e) {
            System.err.println("MoreApis: cannot read " + config + ": " + e);
        }
        return "";
    }

    private static String absolute(String url) {
        return url != null && url.startsWith("/") ? httpBase + url : url;
    }

    static synchronized JSONArray pageItems() {
        JSONArray out = new JSONArray();
        JSONArray categories = data.getJSONArray("pageItems");
        for (int i = 0; categories != null && i < categories.size(); i++) {
            JSONObject category = categories.getJSONObject(i);
            JSONArray items = new JSONArray();
            JSONArray source = category.getJSONArray("items");
            for (int j = 0; source != null && j < source.size(); j++) {
                JSONObject item = new JSONObject(new LinkedHashMap<String, Object>(source.getJSONObject(j)));
                if (item.getString("url") != null) {
                    item.put("url", absolute(item.getString("url")));
                }
                items.add(item);
            }
            JSONObject copy = new JSONObject(true);
            copy.put("category", category.getString("category"));
            copy.put("items", items);
            out.add(copy);
        }
        return out;
    }

    static synchronized JSONObject version(JSONObject params) {
        JSONObject latest = data.getJSONObject("latestVersion");
        JSONObject reply = new JSONObject(true);
        reply.put("versionCode", latest.getIntValue("versionCode"));
        reply.put("versionName", latest.getString("versionName"));
        reply.put("url", absolute(latest.getString("url")));
        reply.put("desc", latest.getString("desc"));
        reply.put("hasUpdate", params.getIntValue("versionCode") < latest.getIntValue("versionCode"));
        return reply;
    }

    static synchronized JSONObject feedback(String userId, JSONObject params) throws ApiError {
        String content = params.getString("content");
        if (content == null || content.trim().length() == 0) {
            throw new ApiError("反馈内容不能为空");
        }
        int max = data.getIntValue("maxFeedbackLength");
        if (max > 0 && content.trim().length() > max) {
            throw new ApiError("反馈内容不能超过" + max + "字");
        }
        JSONObject kept = new JSONObject(true);
        kept.put("userId", userId);
        kept.put("content", content.trim());
        kept.put("device", params.getString("device"));
        kept.put("system", params.getString("system"));
        kept.put("model", params.getString("model"));
        kept.put("version", params.getString("version"));
        kept.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        feedbacks.add(kept);
        JSONObject reply = new JSONObject();
        reply.put("count", feedbacks.size());
        return reply;
    }

    static synchronized JSONObject removeBinding(String userId) throws ApiError {
        String platform = bindings.remove(userId);
        if (platform == null) {
            throw new ApiError("您还没有绑定第三方账号");
        }
        JSONObject reply = new JSONObject();
        reply.put("platform", platform);
        return reply;
    }

    /** The feedback received so far, oldest first. */
    public static synchronized List<JSONObject> feedbacks() {
        return new ArrayList<JSONObject>(feedbacks);
    }
}
