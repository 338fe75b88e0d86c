// Part of the stand-in for the app's server (README: stubs/server); not the real server.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The spot screens' APIs over data/spot.json; subscriptions (seeded from the file) are kept per user.
 * A variety with open=false is shown only to users with the right ("rights"). Supply and company rows
 * link to the pages /quan/spot/supply?id=N and /quan/spot/corp?id=N served here.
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

    private SpotApis() {
    }

    public static void register(StubServer s) {
        load();
        s.register("spot.categories", (session, params) -> data.getJSONArray("categories"));
        s.register("spot.subscribed", (session, params) -> subscribed(user(session)));
        s.register("spot.moreVarieties",
                (session, params) -> moreVarieties(session.userId, params.getString("categoryId")));
        s.register("spot.detail", (session, params) -> detail(session.userId, mvid(params)));
        s.register("spot.news", (session, params) -> select("news", checkRight(session.userId, mvid(params))));
        s.register("spot.supply", (session, params) -> select("supply", mvid(params)));
        s.register("spot.corps", (session, params) -> select("corp", mvid(params)));
        s.register("spot.subscribe", (session, params) -> subscribe(user(session), mvid(params), true));
        s.register("spot.unsubscribe", (session, params) -> subscribe(user(session), mvid(params), false));
        s.register("spot.quotes", (session, params) -> quotes(session.userId, params));
        s.http("/quan/spot/", SpotApis::page);
    }

    private static synchronized void load() {
        data = Data.load("spot");
        varieties.clear();
        quotes.clear();
        productVariety.clear();
        for (JSONObject variety : data.getJSONArray("varieties").toJavaList(JSONObject.class)) {
            varieties.put(variety.getString("mvid"), variety);
            for (JSONObject product : variety.getJSONArray("products").toJavaList(JSONObject.class)) {
                quotes.put(product.getInteger("productID"), quotesOf(product));
                productVariety.put(product.getInteger("productID"), variety.getString("mvid"));
            }
        }
        subscriptions.clear();
        JSONObject seeded = data.getJSONObject("subscriptions");
        for (String userId : seeded.keySet()) {
            subscriptions.put(userId, new ArrayList<String>(seeded.getJSONArray(userId).toJavaList(String.class)));
        }
    }

    /** One quote per weekday from "from"; avgPrice is the middle of "low-high", uad its change on the day before. */
    private static List<JSONObject> quotesOf(JSONObject product) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        LocalDate day = LocalDate.parse(product.getString("from"));
        BigDecimal previous = null;
        for (String price : product.getJSONArray("prices").toJavaList(String.class)) {
            while (day.getDayOfWeek().getValue() > 5) {
                day = day.plusDays(1);
            }
            String[] bounds = price.split("-");
            BigDecimal avg = new BigDecimal(bounds[0]).add(new BigDecimal(bounds[bounds.length - 1]))
                    .divide(new BigDecimal(2));
            BigDecimal change = previous == null ? BigDecimal.ZERO : avg.subtract(previous).stripTrailingZeros();
            JSONObject quote = new JSONObject(true);
            quote.put("datetime", day.toString());
            quote.put("avgPrice", avg.doubleValue());
            quote.put("priceStr", price);
            quote.put("uad", (change.signum() > 0 ? "+" : "") + change.toPlainString());
            out.add(quote);
            previous = avg;
            day = day.plusDays(1);
        }
        return out;
    }

    private static String user(Session session) throws ApiError {
        if (session.userId == null) {
            throw new ApiError("请先登录");
        }
        return session.userId;
    }

    private static String mvid(JSONObject params) throws ApiError {
        String mvid = params.getString("mvid");
        if (!varieties.containsKey(mvid)) {
            throw new ApiError("没有该品种");
        }
        return mvid;
    }

    private static boolean hasRight(String userId, String mvid) {
        JSONArray granted = data.getJSONObject("rights").getJSONArray(userId);
        return varieties.get(mvid).getBooleanValue("open") || (granted != null && granted.contains(mvid));
    }

    private static String checkRight(String userId, String mvid) throws ApiError {
        if (!hasRight(userId, mvid)) {
            throw new ApiError("您没有查看该品种的权限");
        }
        return mvid;
    }

    /** A variety's row: the latest quote of its first product. */
    private static JSONObject row(String userId, JSONObject variety) {
        JSONObject latest = latest(variety.getJSONArray("products").getJSONObject(0));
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

    private static synchronized boolean isSubscribed(String userId, String mvid) {
        return subscriptions.getOrDefault(userId, Collections.<String>emptyList()).contains(mvid);
    }

    private static JSONObject latest(JSONObject product) {
        List<JSONObject> list = quotes.get(product.getInteger("productID"));
        return list.get(list.size() - 1);
    }

    private static synchronized JSONArray subscribed(String userId) {
        JSONArray out = new JSONArray();
        for (String mvid : subscriptions.getOrDefault(userId, Collections.<String>emptyList())) {
            out.add(row(userId, varieties.get(mvid)));
        }
        return out;
    }

    private static synchronized JSONArray moreVarieties(String userId, String categoryId) {
        JSONArray out = new JSONArray();
        for (JSONObject variety : varieties.values()) {
            if (categoryId == null || categoryId.equals(variety.getString("categoryId"))) {
                out.add(row(userId, variety));
            }
        }
        return out;
    }

    /**
     * {hasRight, subscribed, data}: data is the quote table {name, head, body:[{productID, data}]},
     * or the supply list without the right.
     */
    private static synchronized JSONObject detail(String userId, String mvid) {
        JSONObject variety = varieties.get(mvid);
        JSONObject result = new JSONObject(true);
        boolean right = hasRight(userId, mvid);
        result.put("hasRight", right);
        result.put("subscribed", isSubscribed(userId, mvid));
        if (!right) {
            result.put("data", select("supply", mvid));
            return result;
        }
        JSONArray body = new JSONArray();
        for (JSONObject product : variety.getJSONArray("products").toJavaList(JSONObject.class)) {
            JSONObject latest = latest(product);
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

    /** The variety's entries of the list "key"; supply and corp entries get the "url" of their page. */
    private static synchronized JSONArray select(String key, String mvid) {
        JSONArray out = new JSONArray();
        for (JSONObject entry : data.getJSONArray(key).toJavaList(JSONObject.class)) {
            if (mvid.equals(entry.getString("mvid"))) {
                if (!"news".equals(key)) {
                    entry.put("url", "spot/" + key + "?id=" + entry.getInteger("id"));
                }
                out.add(entry);
            }
        }
        return out;
    }

    private static synchronized JSONObject subscribe(String userId, String mvid, boolean on) {
        List<String> list = subscriptions.computeIfAbsent(userId, k -> new ArrayList<String>());
        list.remove(mvid);
        if (on) {
            list.add(mvid);
        }
        JSONObject reply = new JSONObject();
        reply.put("subscribed", on);
        return reply;
    }

    /** {productID, start?, end?} (yyyy-MM-dd) -> the quotes in that range, newest first. */
    private static JSONArray quotes(String userId, JSONObject params) throws ApiError {
        Integer productId = params.getInteger("productID");
        if (!quotes.containsKey(productId)) {
            throw new ApiError("没有该产品");
        }
        checkRight(userId, productVariety.get(productId));
        String start = params.getString("start");
        String end = params.getString("end");
        if (start != null && end != null && start.compareTo(end) > 0) {
            throw new ApiError("开始日期不能晚于结束日期");
        }
        JSONArray chosen = new JSONArray();
        for (JSONObject quote : quotes.get(productId)) {
            String date = quote.getString("datetime");
            if ((start == null || date.compareTo(start) >= 0) && (end == null || date.compareTo(end) <= 0)) {
                chosen.add(0, quote);
            }
        }
        return chosen;
    }

    /** /quan/spot/supply?id=N and /quan/spot/corp?id=N: the entry's texts. */
    private static void page(HttpExchange exchange) throws IOException {
        String key = exchange.getRequestURI().getPath().substring("/quan/spot/".length());
        String query = exchange.getRequestURI().getQuery();
        StringBuilder html = new StringBuilder();
        for (JSONObject entry : "supply".equals(key) || "corp".equals(key)
                ? data.getJSONArray(key).toJavaList(JSONObject.class) : Collections.<JSONObject>emptyList()) {
            if (("id=" + entry.getInteger("id")).equals(query)) {
                for (String field : new String[] { "type", "title", "name", "corpName", "address", "tel", "date" }) {
                    if (entry.containsKey(field)) {
                        html.append("<p>").append(entry.getString(field).replace("<", "&lt;")).append("</p>");
                    }
                }
            }
        }
        byte[] body = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>"
                + (html.length() == 0 ? "<p>没有找到该页面</p>" : html) + "</body></html>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(html.length() == 0 ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
