// Part of the stand-in for the app's server (README: stubs/server); not the real server.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Futures subscriptions, push times (alarms) and price alerts per signed-in user. The category tree
 * and the seeded alarms come from data/push.json; what users save is kept in memory.
 *
 * futures.subscribeTree {}             -> [{typeName, link:[{code, name, isPinked}]}]
 * futures.saveSubscribe {codes:[..]}   -> the codes
 * alarm.list {}                        -> {alarms:[alarm], categories:[{code, name}]}
 * alarm.add / alarm.update / alarm.switch {id?, pushTime "H:mm", label, code "c1,c2", isPush} -> the stored alarm
 * alarm.delete {id}                    -> the removed alarm
 * warm.get {code}                      -> {code, upDownSetting?, priceUpSetting?, priceDownSetting?} or null
 * warm.save {the same}                 -> the stored setting (it replaces the old one as a whole)
 */
public final class FuturesPushApis {

    /**
     * The three optional fields of a price alert that saveWarm checks and stores.
     */
    private static final String[] WARM_KEYS = { "upDownSetting", "priceUpSetting", "priceDownSetting" };

    private static JSONObject data;
    /** Category code -> name. */
    private static final Map<String, String> names = new LinkedHashMap<String, String>();
    /**
     * Codes each user saved; a user absent here is shown defaultSubscribe.
     */
    private static final Map<String, List<String>> subscriptions = new HashMap<String, List<String>>();
    /**
     * Each user's alarms in the order added.
     */
    private static final Map<String, List<JSONObject>> alarms = new HashMap<String, List<JSONObject>>();
    /** userId + "/" + contract code -> setting. */
    private static final Map<String, JSONObject> warm = new HashMap<String, JSONObject>();
    /**
     * One counter for all users, reset to 1 on load, so seeded alarms take the first ids in file
     * order and ids never repeat until the next load.
     */
    private static int nextId;

    private FuturesPushApis() {
    }

    /**
     * load resets all saved subscriptions, alarms and alerts to the file's seed.
     */
    public static void register(StubServer s) {
        load();
        s.register("futures.subscribeTree", (session, params) -> tree(user(session)));
        s.register("futures.saveSubscribe", (session, params) -> saveSubscribe(user(session), params));
        s.register("alarm.list", (session, params) -> alarmList(user(session)));
        s.register("alarm.add", (session, params) -> addAlarm(user(session), checked(params)));
        // putAll writes the checked pushTime, code, label and isPush onto the stored alarm in
        // place; checked carries no id, so the id stays.
        s.register("alarm.update", (session, params) -> find(user(session), params).fluentPutAll(checked(params)));
        // Only isPush changes; a missing isPush turns the alarm off.
        s.register("alarm.switch", (session, params) -> find(user(session), params).fluentPut("isPush", params.getBooleanValue("isPush")));
        s.register("alarm.delete", (session, params) -> deleteAlarm(user(session), params));
        // Gives null when the user has saved nothing for that code; the code is not checked here.
        s.register("warm.get", (session, params) -> warm.get(user(session) + "/" + params.getString("code")));
        s.register("warm.save", (session, params) -> saveWarm(user(session), params));
    }

    private static synchronized void load() {
        data = Data.load("push");
        names.clear();
        subscriptions.clear();
        alarms.clear();
        warm.clear();
        nextId = 1;
        // Every category of every type is named; a code listed twice keeps the later name.
        for (JSONObject type : data.getJSONArray("types").toJavaList(JSONObject.class)) {
            for (JSONObject category : type.getJSONArray("link").toJavaList(JSONObject.class)) {
                names.put(category.getString("code"), category.getString("name"));
            }
        }
        JSONObject seeded = data.getJSONObject("alarms");
        for (String userId : seeded.keySet()) {
            // Seeded alarms go through addAlarm, so any id written in the file is replaced by a
            // fresh one.
            for (JSONObject alarm : seeded.getJSONArray(userId).toJavaList(JSONObject.class)) {
                addAlarm(userId, alarm);
            }
        }
    }

    private static String user(Session session) throws ApiError {
        if (session.userId == null) {
            throw new ApiError("请先登录");
        }
        return session.userId;
    }

    private static synchronized JSONArray tree(String userId) {
        List<String> subscribed = subscriptions.get(userId);
        if (subscribed == null) {
            subscribed = data.getJSONArray("defaultSubscribe").toJavaList(String.class);
        }
        JSONArray tree = new JSONArray();
        for (JSONObject type : data.getJSONArray("types").toJavaList(JSONObject.class)) {
            JSONArray link = new JSONArray();
            for (JSONObject category : type.getJSONArray("link").toJavaList(JSONObject.class)) {
                String code = category.getString("code");
                link.add(new JSONObject().fluentPut("code", code).fluentPut("name", names.get(code))
                        .fluentPut("isPinked", subscribed.contains(code)));
            }
            tree.add(new JSONObject().fluentPut("typeName", type.getString("typeName")).fluentPut("link", link));
        }
        return tree;
    }

    private static synchronized List<String> saveSubscribe(String userId, JSONObject params) throws ApiError {
        // All codes are checked before anything is stored, so one unknown code leaves the old list
        // as it was; an empty list is accepted and unpins everything.
        List<String> codes = params.getJSONArray("codes").toJavaList(String.class);
        for (String code : codes) {
            checkCode(code);
        }
        subscriptions.put(userId, codes);
        return codes;
    }

    private static void checkCode(String code) throws ApiError {
        if (!names.containsKey(code)) {
            throw new ApiError("未知的品种: " + code);
        }
    }

    private static synchronized List<JSONObject> alarmsOf(String userId) {
        if (!alarms.containsKey(userId)) {
            alarms.put(userId, new ArrayList<JSONObject>());
        }
        return alarms.get(userId);
    }

    private static synchronized JSONObject alarmList(String userId) {
        JSONArray categories = new JSONArray();
        for (Map.Entry<String, String> e : names.entrySet()) {
            categories.add(new JSONObject().fluentPut("code", e.getKey()).fluentPut("name", e.getValue()));
        }
        return new JSONObject().fluentPut("alarms", alarmsOf(userId)).fluentPut("categories", categories);
    }

    private static synchronized JSONObject addAlarm(String userId, JSONObject alarm) {
        // Ids are stored as text; find compares with params.getString, which turns a numeric id
        // into the same text.
        alarm.put("id", String.valueOf(nextId++));
        alarmsOf(userId).add(alarm);
        return alarm;
    }

    private static synchronized JSONObject find(String userId, JSONObject params) throws ApiError {
        for (JSONObject alarm : alarmsOf(userId)) {
            if (alarm.getString("id").equals(params.getString("id"))) {
                return alarm;
            }
        }
        throw new ApiError("该推送时间不存在或已删除");
    }

    private static synchronized JSONObject deleteAlarm(String userId, JSONObject params) throws ApiError {
        JSONObject alarm = find(userId, params);
        // Ids are unique, so the removed entry is exactly the alarm found.
        alarmsOf(userId).remove(alarm);
        return alarm;
    }

    /** The alarm fields the app sent: a time of day and at least one known category. */
    private static JSONObject checked(JSONObject params) throws ApiError {
        // String.valueOf turns a missing time into "null", which splits into one part and is
        // refused; "9:5" passes while "24:00" and "9:60" fail.
        String[] time = String.valueOf(params.getString("pushTime")).split(":");
        if (time.length != 2 || !time[0].matches("\\d{1,2}") || !time[1].matches("\\d{1,2}")
                || Integer.parseInt(time[0]) > 23 || Integer.parseInt(time[1]) > 59) {
            throw new ApiError("时间输入不正确");
        }
        String code = params.getString("code");
        if (code == null || code.isEmpty()) {
            throw new ApiError("请选择品种");
        }
        // split drops trailing empty parts, so "c1," checks only c1, while "c1,,c2" yields an
        // empty part that is refused as unknown.
        for (String part : code.split(",")) {
            checkCode(part);
        }
        // Only these four fields are kept, so other fields sent are dropped; a missing isPush
        // becomes false.
        return new JSONObject().fluentPut("pushTime", params.getString("pushTime")).fluentPut("code", code)
                .fluentPut("label", params.getString("label")).fluentPut("isPush", params.getBooleanValue("isPush"));
    }

    private static synchronized JSONObject saveWarm(String userId, JSONObject params) throws ApiError {
        JSONObject setting = new JSONObject().fluentPut("code", params.getString("code"));
        for (String key : WARM_KEYS) {
            String value = params.getString(key);
            if (value != null) {
                // A value needs digits with an optional fraction, so "-1" and ".5" are refused.
                if (!value.matches("\\d+(\\.\\d+)?")) {
                    throw new ApiError("数据输入不规范");
                }
                setting.put(key, value);
            }
        }
        // Size 1 means only the code is present, none of the three settings.
        if (setting.size() == 1) {
            throw new ApiError("请填写参数");
        }
        // The whole setting replaces the old one, so a field left out of this save is gone
        // afterwards.
        warm.put(userId + "/" + setting.getString("code"), setting);
        return setting;
    }
}
