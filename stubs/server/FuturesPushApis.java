package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Futures subscriptions, push times (alarms) and price alerts of the stand-in server, per signed-in
 * user. The category tree comes from data/push.json; what users save is kept in memory (seeded
 * from the same file) and comes back on the next load.
 *
 * futures.subscribeTree {}                      -> [{typeName, link:[{code, name, isPinked}]}]
 * futures.saveSubscribe {codes:[..]}            -> {count, codes}
 * alarm.list   {}                               -> {alarms:[alarm], categories:[{code, name, isPinked}]}
 * alarm.add    {pushTime, label, code, isPush}  -> the stored alarm (with its id)
 * alarm.update {id, pushTime, label, code, isPush} -> the stored alarm
 * alarm.delete {id}                             -> {id}
 * alarm.switch {id, isPush}                     -> [alarm]
 * warm.get     {code}                           -> {upDownSetting, priceUpSetting, priceDownSetting} or null
 * warm.save    {code, upDownSetting?, priceUpSetting?, priceDownSetting?} -> the stored setting
 * An alarm is {id, pushTime "HH:mm", label, code "c1,c2", isPush}.
 */
public final class FuturesPushApis {

    private static JSONObject data;
    /** Category code -> name, in the tree's order. */
    private static final Map<String, String> categoryNames = new LinkedHashMap<String, String>();
    private static final Map<String, Set<String>> subscriptions = new HashMap<String, Set<String>>();
    private static final Map<String, List<JSONObject>> alarms = new HashMap<String, List<JSONObject>>();
    private static final Map<String, Map<String, JSONObject>> warmSettings = new HashMap<String, Map<String, JSONObject>>();
    private static int nextAlarmId = 1;

    private FuturesPushApis() {
    }

    public static void register(StubServer s) {
        load();
        s.register("futures.subscribeTree", new Api() {
            @Override
            public Object call(Session session, JSONObject params) throws ApiError {
                return subscribeTree(user(session));
            }
        });
        s.register("futures.saveSubscribe", new Api() {
            @Override
            public Object call(Session session, JSONObject params) throws ApiError {
                return saveSubscribe(user(session), params);
            }
        });
        s.register("alarm.list", new Api() {
            @Override
            public Object call(Session session, JSONObject params) throws ApiError {
                return alarmList(user(session));
            }
        });
        s.register("alarm.add", new Api() {
            @Override
            public Object call(Session session, JSONObject params) throws ApiError {
                return addAlarm(user(session), params);
            }
        });
        s.register("alarm.update", new Api() {
            @Override
            public Object call(Session session, JSONObject params) throws ApiError {
                return updateAlarm(user(session), params);
            }
        });
        s.register("alarm.delete", new Api() {
            @Override
            public Object call(Session session, JSONObject params) throws ApiError {
                return deleteAlarm(user(session), params);
            }
        });
        s.register("alarm.switch", new Api() {
            @Override
            public Object call(Session session, JSONObject params) throws ApiError {
                return switchAlarm(user(session), params);
            }
        });
        s.register("warm.get", new Api() {
            @Override
            public Object call(Session session, JSONObject params) throws ApiError {
                return getWarm(user(session), params);
            }
        });
        s.register("warm.save", new Api() {
            @Override
            public Object call(Session session, JSONObject params) throws ApiError {
                return saveWarm(user(session), params);
            }
        });
    }

    /** Reads data/push.json and resets what users saved to the file's seeds. */
    public static synchronized void load() {
        data = Data.load("push");
        categoryNames.clear();
        subscriptions.clear();
        alarms.clear();
        warmSettings.clear();
        nextAlarmId = 1;
        JSONArray types = data.getJSONArray("types");
        for (int i = 0; types != null && i < types.size(); i++) {
            JSONArray link = types.getJSONObject(i).getJSONArray("link");
            for (int j = 0; link != null && j < link.size(); j++) {
                categoryNames.put(link.getJSONObject(j).getString("code"), link.getJSONObject(j).getString("name"));
            }
        }
        JSONObject seededAlarms = data.getJSONObject("alarms");
        if (seededAlarms != null) {
            for (String userId : seededAlarms.keySet()) {
                JSONArray list = seededAlarms.getJSONArray(userId);
                for (int i = 0; i < list.size(); i++) {
                    JSONObject alarm = normaliseAlarm(list.getJSONObject(i));
                    alarm.put("id", String.valueOf(nextAlarmId++));
                    alarmsOf(userId).add(alarm);
                }
            }
        }
        JSONObject seededWarm = data.getJSONObject("warm");
        if (seededWarm != null) {
            for (String userId : seededWarm.keySet()) {
                JSONObject byCode = seededWarm.getJSONObject(userId);
                for (String code : byCode.keySet()) {
                    warmOf(userId).put(code, byCode.getJSONObject(code));
                }
            }
        }
    }

    private static String user(Session session) throws ApiError {
        if (session == null || session.userId == null) {
            throw new ApiError("请先登录");
        }
        return session.userId;
    }

    // ---- subscriptions ----

    private static synchronized Set<String> subscribedOf(String userId) {
        Set<String> codes = subscriptions.get(userId);
        if (codes == null) {
            codes = new LinkedHashSet<String>();
            JSONArray defaults = data.getJSONArray("defaultSubscribe");
            for (int i = 0; defaults != null && i < defaults.size(); i++) {
                codes.add(defaults.getString(i));
            }
            subscriptions.put(userId, codes);
        }
        return codes;
    }

    static synchronized JSONArray subscribeTree(String userId) {
        Set<String> codes = subscribedOf(userId);
        JSONArray tree = new JSONArray();
        JSONArray types = data.getJSONArray("types");
        for (int i = 0; types != null && i < types.size(); i++) {
            JSONObject type = types.getJSONObject(i);
            JSONArray link = new JSONArray();
            JSONArray source = type.getJSONArray("link");
            for (int j = 0; source != null && j < source.size(); j++) {
                String code = source.getJSONObject(j).getString("code");
                link.add(category(code, codes.contains(code)));
            }
            JSONObject out = new JSONObject();
            out.put("typeName", type.getString("typeName"));
            out.put("link", link);
            tree.add(out);
        }
        return tree;
    }

    static synchronized JSONObject saveSubscribe(String userId, JSONObject params) throws ApiError {
        JSONArray codes = params.getJSONArray("codes");
        Set<String> saved = new LinkedHashSet<String>();
        for (int i = 0; codes != null && i < codes.size(); i++) {
            String code = codes.getString(i);
            if (!categoryNames.containsKey(code)) {
                throw new ApiError("未知的品种: " + code);
            }
            saved.add(code);
        }
        subscriptions.put(userId, saved);
        JSONObject reply = new JSONObject();
        reply.put("count", saved.size());
        reply.put("codes", new ArrayList<String>(saved));
        return reply;
    }

    private static JSONObject category(String code, boolean pinked) {
        JSONObject category = new JSONObject();
        category.put("code", code);
        category.put("name", categoryNames.get(code));
        category.put("isPinked", pinked);
        return category;
    }

    // ---- push times ----

    private static synchronized List<JSONObject> alarmsOf(String userId) {
        List<JSONObject> list = alarms.get(userId);
        if (list == null) {
            list = new ArrayList<JSONObject>();
            alarms.put(userId, list);
        }
        return list;
    }

    private static JSONArray sortedAlarms(String userId) {
        List<JSONObject> list = new ArrayList<JSONObject>(alarmsOf(userId));
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return a.getString("pushTime").compareTo(b.getString("pushTime"));
            }
        });
        JSONArray out = new JSONArray();
        for (JSONObject alarm : list) {
            out.add(copy(alarm));
        }
        return out;
    }

    static synchronized JSONObject alarmList(String userId) {
        JSONObject reply = new JSONObject();
        reply.put("alarms", sortedAlarms(userId));
        JSONArray categories = new JSONArray();
        for (String code : categoryNames.keySet()) {
            categories.add(category(code, false));
        }
        reply.put("categories", categories);
        return reply;
    }

    static synchronized JSONObject addAlarm(String userId, JSONObject params) throws ApiError {
        int max = data.getIntValue("maxAlarms");
        if (max > 0 && alarmsOf(userId).size() >= max) {
            throw new ApiError("最多只能设置" + max + "个推送时间");
        }
        JSONObject alarm = checkedAlarm(params);
        alarm.put("id", String.valueOf(nextAlarmId++));
        alarmsOf(userId).add(alarm);
        return copy(alarm);
    }

    static synchronized JSONObject updateAlarm(String userId, JSONObject params) throws ApiError {
        JSONObject stored = findAlarm(userId, params.getString("id"));
        JSONObject changed = checkedAlarm(params);
        stored.putAll(changed);
        return copy(stored);
    }

    static synchronized JSONObject deleteAlarm(String userId, JSONObject params) throws ApiError {
        JSONObject stored = findAlarm(userId, params.getString("id"));
        alarmsOf(userId).remove(stored);
        JSONObject reply = new JSONObject();
        reply.put("id", stored.getString("id"));
        return reply;
    }

    static synchronized JSONArray switchAlarm(String userId, JSONObject params) throws ApiError {
        JSONObject stored = findAlarm(userId, params.getString("id"));
        if (params.get("isPush") == null) {
            throw new ApiError("缺少开关状态");
        }
        stored.put("isPush", params.getBooleanValue("isPush"));
        return sortedAlarms(userId);
    }

    private static JSONObject findAlarm(String userId, String id) throws ApiError {
        if (id != null) {
            for (JSONObject alarm : alarmsOf(userId)) {
                if (id.equals(alarm.getString("id"))) {
                    return alarm;
                }
            }
        }
        throw new ApiError("该推送时间不存在或已删除");
    }

    /** The fields of an alarm sent by the app, checked: a valid time and at least one known category. */
    private static JSONObject checkedAlarm(JSONObject params) throws ApiError {
        String time = normaliseTime(params.getString("pushTime"));
        if (time == null) {
            throw new ApiError("时间输入不正确");
        }
        String code = params.getString("code");
        if (code == null || code.trim().length() == 0) {
            throw new ApiError("请选择品种");
        }
        for (String part : code.split(",")) {
            if (!categoryNames.containsKey(part.trim())) {
                throw new ApiError("未知的品种: " + part);
            }
        }
        JSONObject alarm = new JSONObject();
        alarm.put("pushTime", time);
        alarm.put("label", params.getString("label") == null ? "" : params.getString("label").trim());
        alarm.put("code", code);
        alarm.put("isPush", params.get("isPush") == null || params.getBooleanValue("isPush"));
        return alarm;
    }

    private static JSONObject normaliseAlarm(JSONObject alarm) {
        JSONObject copy = copy(alarm);
        String time = normaliseTime(alarm.getString("pushTime"));
        if (time != null) {
            copy.put("pushTime", time);
        }
        return copy;
    }

    /** "9:05" or "09:05" -> "09:05"; null for anything that is not a time of day. */
    static String normaliseTime(String time) {
        if (time == null) {
            return null;
        }
        String[] parts = time.trim().split(":");
        if (parts.length != 2) {
            return null;
        }
        try {
            int hour = Integer.parseInt(parts[0].trim());
            int minute = Integer.parseInt(parts[1].trim());
            if (hour < 0 || hour > 23 || minute < 0 || minute > 59) {
                return null;
            }
            return String.format("%02d:%02d", hour, minute);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- price alerts ----

    private static synchronized Map<String, JSONObject> warmOf(String userId) {
        Map<String, JSONObject> byCode = warmSettings.get(userId);
        if (byCode == null) {
            byCode = new HashMap<String, JSONObject>();
            warmSettings.put(userId, byCode);
        }
        return byCode;
    }

    static synchronized JSONObject getWarm(String userId, JSONObject params) throws ApiError {
        String code = params.getString("code");
        if (code == null || code.length() == 0) {
            throw new ApiError("code为空");
        }
        JSONObject setting = warmOf(userId).get(code);
        return setting == null ? null : copy(setting);
    }

    static synchronized JSONObject saveWarm(String userId, JSONObject params) throws ApiError {
        String code = params.getString("code");
        if (code == null || code.length() == 0) {
            throw new ApiError("code为空");
        }
        JSONObject setting = new JSONObject();
        setting.put("code", code);
        int given = 0;
        for (String key : new String[] { "upDownSetting", "priceUpSetting", "priceDownSetting" }) {
            String value = params.getString(key);
            if (value != null && value.trim().length() > 0) {
                try {
                    double number = Double.parseDouble(value.trim());
                    if (number < 0) {
                        throw new ApiError("数据输入不规范");
                    }
                } catch (NumberFormatException e) {
                    throw new ApiError("数据输入不规范");
                }
                setting.put(key, value.trim());
                given++;
            }
        }
        if (given == 0) {
            throw new ApiError("请填写参数");
        }
        // Unticked boxes were not sent: the new setting replaces the old one as a whole.
        warmOf(userId).put(code, setting);
        return copy(setting);
    }

    private static JSONObject copy(JSONObject source) {
        return new JSONObject(new LinkedHashMap<String, Object>(source));
    }
}
