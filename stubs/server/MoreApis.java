// Part of the stand-in for the app's server (README: stubs/server); not the real server.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The settings ("more") screen's part of the stand-in server. Page items and the latest version come
 * from data/more.json; feedback is kept in memory. Unbinding removes the session account's bindings
 * from those that third-party sign-in uses (UserApis).
 *
 * more.pageItems     {}                               -> [{category, items:[{title, url}]}] (urls made absolute)
 * more.version       {versionCode}                    -> {versionCode, versionName, url, desc}
 * more.feedback      {content, system, version}       -> the kept feedback
 * more.removeBinding {}                               -> {platform} (comma-separated)
 */
public final class MoreApis {

    private static JSONObject data;
    private static final List<JSONObject> feedbacks = new ArrayList<JSONObject>();
    private static String httpBase;

    private MoreApis() {
    }

    public static void register(StubServer s) {
        load();
        s.register("more.pageItems", (session, params) -> pageItems());
        s.register("more.version", (session, params) -> absolute(copy(data.getJSONObject("latestVersion"))));
        s.register("more.feedback", (session, params) -> feedback(session.userId, params));
        s.register("more.removeBinding", (session, params) -> removeBinding(session.userId));
    }

    private static synchronized void load() {
        data = Data.load("more");
        feedbacks.clear();
        // The settings screen hands the links to the web screen as they are: "/" paths are made
        // absolute with the app's HTTP address from its settings (values/config.xml).
        String xml;
        try {
            xml = new String(Files.readAllBytes(new File(Data.projectDir(), "src/main/res/values/config.xml").toPath()),
                    StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Matcher host = Pattern.compile("name=\"server_host\">([^<]+)").matcher(xml);
        Matcher port = Pattern.compile("name=\"http_port\">(\\d+)").matcher(xml);
        httpBase = host.find() && port.find() ? "http://" + host.group(1).trim() + ":" + port.group(1) : "";
    }

    private static JSONObject copy(JSONObject source) {
        return new JSONObject(new HashMap<String, Object>(source));
    }

    private static JSONObject absolute(JSONObject withUrl) {
        return withUrl.fluentPut("url", httpBase + withUrl.getString("url"));
    }

    private static synchronized JSONArray pageItems() {
        JSONArray out = new JSONArray();
        for (JSONObject category : data.getJSONArray("pageItems").toJavaList(JSONObject.class)) {
            JSONArray items = new JSONArray();
            for (JSONObject item : category.getJSONArray("items").toJavaList(JSONObject.class)) {
                items.add(item.containsKey("url") ? absolute(copy(item)) : item);
            }
            out.add(new JSONObject(true).fluentPut("category", category.getString("category")).fluentPut("items", items));
        }
        return out;
    }

    private static synchronized JSONObject feedback(String userId, JSONObject params) throws ApiError {
        if (params.getString("content") == null || params.getString("content").trim().isEmpty()) {
            throw new ApiError("反馈内容不能为空");
        }
        JSONObject kept = copy(params).fluentPut("userId", userId);
        feedbacks.add(kept);
        return kept;
    }

    private static JSONObject removeBinding(String userId) throws ApiError {
        List<String> platforms = UserApis.removeBindings(userId);
        if (platforms.isEmpty()) {
            throw new ApiError("您还没有绑定第三方账号");
        }
        return new JSONObject().fluentPut("platform", String.join(",", platforms));
    }
}
