package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The spot-price screens' part of the stand-in server. Varieties, their products' daily prices,
 * news, supply and companies come from data/spot.json; subscriptions and rights (seeded from the
 * file) are kept in memory per user. A variety with open=false is shown only to users with the right.
 *
 * spot.categories    {}                         -> [{id, name}]
 * spot.subscribed    {}                         -> [{mvid, name, price, uad, unit, date, subscribed}] (login)
 * spot.moreVarieties {categoryId?}              -> the same rows for every variety (of the category)
 * spot.detail        {mvid}                     -> {hasRight, subscribed, data}: data is {name, head, body:[{productID, data}]}
 *                                                  with the right, else the variety's supply list
 * spot.news          {mvid}                     -> [{articleID, title, source, date}] (right)
 * spot.supply        {mvid}                     -> [{id, type, title, corpName, date, url}]
 * spot.corps         {mvid}                     -> [{id, name, address, tel, url}]
 * spot.subscribe     {mvid}, spot.unsubscribe {mvid} -> {subscribed} (login)
 * spot.quotes        {productID, start?, end?}  -> [{datetime, avgPrice, priceStr, uad}] newest first (right);
 *                                                  without dates the last "defaultDays" quotes
 * HTTP /quan/spot/supply?id=N, /quan/spot/corp?id=N: the page of a supply item or company (urls are
 * relative to the app's web URL, which ends in /quan/).
 */
public final class SpotApis {

    private static JSONObject data;
    private static final Map<String, JSONObject> varieties = new LinkedHashMap<String, JSONObject>();
    /** productID -> its quotes, oldest first. */
    private static final Map<Integer, List<JSONObject>> quotes = new HashMap<Integer, List<JSONObject>>();
    /** productID -> mvid. */
    private static final Map<Integer, String> productVariety = new HashMap<Integer, String>();
    /** userId -> subscribed mvids in the order subscribed. */
    private static final Map<String, List<String>> subscriptions = new HashMap<String, List<String>>();
    /** userId -> mvids of closed varieties the user may see. */
    private static final Map<String, Set<String>> rights = new HashMap<String, Set<String>>();

    private SpotApis() {
    }

    public static void register(StubServer s) {
        load();
        s.register("spot.categories", new Api() {
            @Override
            public Object call(Session session, JSONObject params) {
                return data.getJSONArray("categories");
            }
        });
        s.register("spot.subscribed", new Api() {
            @Override
            public Object call(Session session, JSONObject params) throws ApiError {
                return subscribed(user(session));
            }
        });
        s.register("spot.moreVarieties", new Api() {
            @Override
            public Object call(Session session, JSONObject params) {
                return moreVarieties(session.userId, params.getString("categoryId"));
            }
        });
        s.register("spot.detail", new Api() {
            @Override
            public Object call(Session session, JSONObject params) throws ApiError {
                return detail(session.userId, mvid(params));
            }
        });
        s.register("spot.news", new Api() {
            @Override
            public Object call(Session session, JSONObject params) throws ApiError {
                String mvid = mvid(params);
                checkRight(session.userId, mvid);
                return select("news", mvid, null);
            }
        });
        s.register("spot.supply", new Api() {
            @Override
            public Object call(Session session, JSONObject params) throws ApiError {
                return select("supply", mvid(params), "spot/supply?id=");
            }
        });
        s.register("spot.corps", new Api() {
            @Override
            public Object call(Session session, JSONObject params) throws ApiError {
                return select("corps", mvid(params), "spot/corp?id=");
            }
        });
        s.register("spot.subscribe", new Api() {
            @Override
            public Object call(Session session, JSONObject params) throws ApiError {
                return subscribe(user(session), mvid(params), true);
            }
        });
        s.register("spot.unsubscribe", new Api() {
            @Override
            public Object call(Session session, JSONObject params) throws ApiError {
                return subscribe(user(session), mvid(params), false);
            }
        });
        s.register("spot.quotes", new Api() {
            @Override
            public Object call(Session session, JSONObject params) throws ApiError {
                return quotes(session.userId, params);
            }
        });
        s.http("/quan/spot/", new Pages());
    }

    /** Reads data/spot.json; subscriptions and rights go back to the seeded ones. */
    public static synchronized void load() {
        data = Data.load("spot");
        varieties.clear();
        quotes.clear();
        productVariety.clear();
        JSONArray list = data.getJSONArray("varieties");
        for (int i = 0; i < list.size(); i++) {
            JSONObject variety = list.getJSONObject(i);
            varieties.put(variety.getString("mvid"), variety);
            JSONArray products = variety.getJSONArray("products");
            for (int j = 0; j < products.size(); j++) {
                JSONObject product = products.getJSONObject(j);
                quotes.put(product.getInteger("productID"), quotesOf(product));
                productVariety.put(product.getInteger("productID"), variety.getString("mvid"));
            }
        }
        subscriptions.clear();
        JSONObject seeded = data.getJSONObject("subscriptions");
        for (String userId : seeded.keySet()) {
            subscriptions.put(userId, new ArrayList<String>(seeded.getJSONArray(userId).toJavaList(String.class)));
        }
        rights.clear();
        seeded = data.getJSONObject("rights");
        for (String userId : seeded.keySet()) {
            rights.put(userId, new HashSet<String>(seeded.getJSONArray(userId).toJavaList(String.class)));
        }
    }

    /** One quote per weekday from "from"; avgPrice is the middle of "low-high", uad its change on the day before. */
    private static List<JSONObject> quotesOf(JSONObject product) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        Calendar day = Calendar.getInstance(Locale.CHINA);
        day.clear();
        String from = product.getString("from");
        day.set(Integer.parseInt(from.substring(0, 4)), Integer.parseInt(from.substring(5, 7)) - 1,
                Integer.parseInt(from.substring(8, 10)));
        BigDecimal previous = null;
        for (String price : product.getJSONArray("prices").toJavaList(String.class)) {
            while (day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            String[] bounds = price.split("-");
            BigDecimal avg = new BigDecimal(bounds[0]).add(new BigDecimal(bounds[bounds.length - 1]))
                    .divide(new BigDecimal(2));
            JSONObject quote = new JSONObject(true);
            quote.put("datetime", String.format(Locale.CHINA, "%1$tY-%1$tm-%1$td", day));
            quote.put("avgPrice", avg.doubleValue());
            quote.put("priceStr", price);
            quote.put("uad", previous == null ? "0" : signed(avg.subtract(previous)));
            out.add(quote);
            previous = avg;
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return out;
    }

    private static String signed(BigDecimal change) {
        String text = change.stripTrailingZeros().toPlainString();
        return change.signum() > 0 ? "+" + text : change.signum() == 0 ? "0" : text;
    }

    private static String user(Session session) throws ApiError {
        if (session.userId == null) {
            throw new ApiError("请先登录");
        }
        return session.userId;
    }

    private static String mvid(JSONObject params) throws ApiError {
        String mvid = params.getString("mvid");
        if (mvid == null || !varieties.containsKey(mvid)) {
            throw new ApiError("没有该品种");
        }
        return mvid;
    }

    private static boolean hasRight(String userId, String mvid) {
        Set<String> granted = rights.get(userId);
        return varieties.get(mvid).getBooleanValue("open") || (granted != null && granted.contains(mvid));
    }

    private static void checkRight(String userId, String mvid) throws ApiError {
        if (!hasRight(userId, mvid)) {
            throw new ApiError("您没有查看该品种的权限");
        }
    }

    private static synchronized boolean isSubscribed(String userId, String mvid) {
        List<String> list = subscriptions.get(userId);
        return list != null && list.contains(mvid);
    }

    /** A variety's row: the latest quote of its first product. */
    private static JSONObject row(String userId, JSONObject variety) {
        List<JSONObject> first = quotes.get(variety.getJSONArray("products").getJSONObject(0).getInteger("productID"));
        JSONObject latest = first.get(first.size() - 1);
        JSONObject row = new JSONObject(true);
        row.put("mvid", variety.getString("mvid"));
        row.put("name", variety.getString("name"));
        row.put("price", latest.getString("priceStr"));
        row.put("uad", latest.getString("uad"));
        row.put("unit", variety.getString("unit"));
        row.put("date", latest.getString("datetime"));
        row.put("subscribed", isSubscribed(userId, variety.getString("mvid")));
        return row;
    }

    static synchronized JSONArray subscribed(String userId) {
        JSONArray out = new JSONArray();
        List<String> list = subscriptions.get(userId);
        for (String mvid : list == null ? Collections.<String>emptyList() : list) {
            out.add(row(userId, varieties.get(mvid)));
        }
        return out;
    }

    static synchronized JSONArray moreVarieties(String userId, String categoryId) {
        JSONArray out = new JSONArray();
        for (JSONObject variety : varieties.values()) {
            if (categoryId == null || categoryId.equals(variety.getString("categoryId"))) {
                out.add(row(userId, variety));
            }
        }
        return out;
    }

    static synchronized JSONObject detail(String userId, String mvid) {
        JSONObject variety = varieties.get(mvid);
        JSONObject result = new JSONObject(true);
        boolean right = hasRight(userId, mvid);
        result.put("hasRight", right);
        result.put("subscribed", isSubscribed(userId, mvid));
        if (!right) {
            result.put("data", select("supply", mvid, "spot/supply?id="));
            return result;
        }
        JSONArray body = new JSONArray();
        JSONArray products = variety.getJSONArray("products");
        for (int i = 0; i < products.size(); i++) {
            JSONObject product = products.getJSONObject(i);
            List<JSONObject> list = quotes.get(product.getInteger("productID"));
            JSONObject latest = list.get(list.size() - 1);
            JSONObject item = new JSONObject(true);
            item.put("productID", product.getInteger("productID"));
            item.put("data", new String[] { product.getString("name"), product.getString("spec"),
                    product.getString("origin"), latest.getString("priceStr"), latest.getString("uad"),
                    latest.getString("datetime") });
            body.add(item);
        }
        JSONObject detail = new JSONObject(true);
        detail.put("name", variety.getString("name"));
        detail.put("head", data.getJSONArray("head"));
        detail.put("body", body);
        result.put("data", detail);
        return result;
    }

    /** The entries of the list "key" for the variety; urlPrefix + id becomes their "url". */
    static synchronized JSONArray select(String key, String mvid, String urlPrefix) {
        JSONArray out = new JSONArray();
        JSONArray all = data.getJSONArray(key);
        for (int i = 0; i < all.size(); i++) {
            JSONObject entry = all.getJSONObject(i);
            if (mvid.equals(entry.getString("mvid"))) {
                JSONObject copy = new JSONObject(new LinkedHashMap<String, Object>(entry));
                copy.remove("mvid");
                if (urlPrefix != null) {
                    copy.put("url", urlPrefix + entry.getInteger("id"));
                }
                out.add(copy);
            }
        }
        return out;
    }

    static synchronized JSONObject subscribe(String userId, String mvid, boolean on) {
        List<String> list = subscriptions.get(userId);
        if (list == null) {
            list = new ArrayList<String>();
            subscriptions.put(userId, list);
        }
        list.remove(mvid);
        if (on) {
            list.add(mvid);
        }
        JSONObject reply = new JSONObject();
        reply.put("subscribed", on);
        return reply;
    }

    static synchronized JSONArray quotes(String userId, JSONObject params) throws ApiError {
        Integer productId = params.getInteger("productID");
        if (productId == null || !quotes.containsKey(productId)) {
            throw new ApiError("没有该产品");
        }
        checkRight(userId, productVariety.get(productId));
        String start = params.getString("start");
        String end = params.getString("end");
        for (String date : new String[] { start, end }) {
            if (date != null && !date.matches("\\d{4}-\\d{2}-\\d{2}")) {
                throw new ApiError("日期格式不对");
            }
        }
        if (start != null && end != null && start.compareTo(end) > 0) {
            throw new ApiError("开始日期不能晚于结束日期");
        }
        List<JSONObject> all = quotes.get(productId);
        List<JSONObject> chosen = new ArrayList<JSONObject>();
        if (start == null && end == null) {
            chosen.addAll(all.subList(Math.max(0, all.size() - data.getIntValue("defaultDays")), all.size()));
        } else {
            for (JSONObject quote : all) {
                String date = quote.getString("datetime");
                if ((start == null || date.compareTo(start) >= 0) && (end == null || date.compareTo(end) <= 0)) {
                    chosen.add(quote);
                }
            }
        }
        Collections.reverse(chosen);
        return new JSONArray(new ArrayList<Object>(chosen));
    }

    private static synchronized JSONObject find(String key, String id) {
        JSONArray all = key == null ? null : data.getJSONArray(key);
        for (int i = 0; all != null && i < all.size(); i++) {
            if (id.equals(String.valueOf(all.getJSONObject(i).getInteger("id")))) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    /** /quan/spot/supply?id=N and /quan/spot/corp?id=N. */
    private static final class Pages implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String page = exchange.getRequestURI().getPath().substring("/quan/spot/".length());
            String query = exchange.getRequestURI().getQuery();
            String id = query != null && query.startsWith("id=") ? query.substring(3).split("&")[0] : "";
            JSONObject entry = find("supply".equals(page) ? "supply" : "corp".equals(page) ? "corps" : null, id);
            String html;
            int status = 200;
            if (entry == null) {
                status = 404;
                html = "<p>没有找到该页面</p>";
            } else if ("supply".equals(page)) {
                html = "<h3>[" + esc(entry.getString("type")) + "] " + esc(entry.getString("title")) + "</h3><p>发布企业："
                        + esc(entry.getString("corpName")) + "</p><p>发布日期：" + esc(entry.getString("date")) + "</p>";
            } else {
                html = "<h3>" + esc(entry.getString("name")) + "</h3><p>地址：" + esc(entry.getString("address"))
                        + "</p><p>电话：" + esc(entry.getString("tel")) + "</p>";
            }
            byte[] body = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>现货</title></head><body>" + html
                    + "</body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(status, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }

        private static String esc(String text) {
            return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        }
    }
}
