package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Futures quotes of the stand-in server: contracts, their categories and trading sessions and a
 * series of daily closes come from data/futures.json; the closes fall on the weekdays ending with
 * the latest weekday, the last of them being the trading day shown intraday. Bars, intraday points
 * and ticks are computed from them. Each user's list of contracts is kept in memory (seeded with
 * defaultList; a guest sees defaultList).
 *
 * futures.myContracts {}              -> [quote]
 * futures.list     {category}         -> {category, contracts:[quote]}
 * futures.categories {}               -> [{code, name}]
 * futures.search   {keyword}          -> {keyword, contracts:[quote]}  (code, name or category name)
 * futures.quotes   {codes:[..]}       -> [quote]
 * futures.intraday {code}             -> {quote, info:{isDuan, nightOpenTime, ..., colseTime}, points:[..] newest first}
 * futures.tick     {code}             -> quote (each call moves the price one step)
 * futures.kline    {code, period}     -> {code, period, bars:[..] newest first}  (period 3 day, 1 week, 2 month)
 * futures.history  {code, start, end} -> {code, rows:[..] newest first}  (dates yyyy-MM-dd)
 * futures.add / futures.remove {code} -> the user's codes
 * A quote has code, name, new_, open, high, low, close, average, last_av, uad, change, volume, hold,
 * dec, updatetime, buyPrice, buyVol, sellPrice, sellVol, isSubscribe.
 */
public final class FuturesApis {

    private static JSONObject data;
    private static final Map<String, JSONObject> contracts = new LinkedHashMap<String, JSONObject>();
    private static final Map<String, List<String>> lists = new HashMap<String, List<String>>();
    private static final Map<String, Integer> tickCounts = new HashMap<String, Integer>();

    private FuturesApis() {
    }

    public static void register(StubServer s) {
        load();
        s.register("futures.myContracts", (session, params) -> {
            List<String> mine = listOf(session);
            return quotes(mine, mine);
        });
        s.register("futures.list", (session, params) -> {
            String category = params.getString("category");
            List<String> codes = new ArrayList<String>();
            for (JSONObject c : contracts.values()) {
                if (c.getString("category").equals(category)) {
                    codes.add(c.getString("code"));
                }
            }
            JSONObject result = new JSONObject();
            result.put("category", category);
            result.put("contracts", quotes(codes, listOf(session)));
            return result;
        });
        s.register("futures.categories", (session, params) -> data.getJSONArray("categories"));
        s.register("futures.search", (session, params) -> search(params.getString("keyword"), listOf(session)));
        s.register("futures.quotes", (session, params) -> {
            JSONArray codes = params.getJSONArray("codes");
            return quotes(codes == null ? new ArrayList<String>() : codes.toJavaList(String.class), listOf(session));
        });
        s.register("futures.intraday", (session, params) -> intraday(contract(params), listOf(session)));
        s.register("futures.tick", (session, params) -> {
            JSONObject c = contract(params);
            synchronized (tickCounts) {
                Integer count = tickCounts.get(c.getString("code"));
                tickCounts.put(c.getString("code"), count == null ? 1 : count + 1);
            }
            return latest(c, listOf(session));
        });
        s.register("futures.kline", (session, params) -> kline(contract(params), params.getIntValue("period")));
        s.register("futures.history", (session, params) -> history(contract(params), params.getString("start"), params.getString("end")));
        s.register("futures.add", (session, params) -> change(session, contract(params).getString("code"), true));
        s.register("futures.remove", (session, params) -> change(session, contract(params).getString("code"), false));
    }

    static synchronized void load() {
        data = Data.load("futures");
        contracts.clear();
        lists.clear();
        tickCounts.clear();
        JSONArray array = data.getJSONArray("contracts");
        for (int i = 0; i < array.size(); i++) {
            contracts.put(array.getJSONObject(i).getString("code"), array.getJSONObject(i));
        }
    }

    // ---- users' lists ----

    private static List<String> listOf(Session session) {
        List<String> defaults = data.getJSONArray("defaultList").toJavaList(String.class);
        if (session == null || session.userId == null) {
            return defaults;
        }
        synchronized (lists) {
            List<String> list = lists.get(session.userId);
            if (list == null) {
                list = new ArrayList<String>(defaults);
                lists.put(session.userId, list);
            }
            return list;
        }
    }

    private static List<String> change(Session session, String code, boolean add) throws ApiError {
        if (session == null || session.userId == null) {
            throw new ApiError("请先登录");
        }
        List<String> list = listOf(session);
        synchronized (lists) {
            if (add && !list.contains(code)) {
                list.add(code);
            } else if (!add && !list.remove(code)) {
                throw new ApiError("该合约不在自选中");
            }
            return new ArrayList<String>(list);
        }
    }

    private static JSONObject contract(JSONObject params) throws ApiError {
        JSONObject c = contracts.get(params.getString("code"));
        if (c == null) {
            throw new ApiError("没有这个合约: " + params.getString("code"));
        }
        return c;
    }

    private static JSONObject search(String keyword, List<String> mine) throws ApiError {
        if (keyword == null || keyword.trim().isEmpty()) {
            throw new ApiError("请输入合约代码或名称");
        }
        String key = keyword.trim().toLowerCase();
        Map<String, String> categoryNames = new HashMap<String, String>();
        for (int i = 0; i < data.getJSONArray("categories").size(); i++) {
            JSONObject category = data.getJSONArray("categories").getJSONObject(i);
            categoryNames.put(category.getString("code"), category.getString("name"));
        }
        List<String> codes = new ArrayList<String>();
        for (JSONObject c : contracts.values()) {
            if (c.getString("code").toLowerCase().contains(key) || c.getString("name").contains(keyword.trim())
                    || categoryNames.get(c.getString("category")).contains(keyword.trim())) {
                codes.add(c.getString("code"));
            }
        }
        JSONObject result = new JSONObject();
        result.put("keyword", keyword);
        result.put("contracts", quotes(codes, mine));
        return result;
    }

    // ---- days, bars and quotes ----

    /** The n weekdays ending with the latest weekday (today on a weekday). */
    private static List<LocalDate> days(int n) {
        List<LocalDate> days = new ArrayList<LocalDate>();
        LocalDate day = LocalDate.now();
        while (days.size() < n) {
            if (day.getDayOfWeek() != DayOfWeek.SATURDAY && day.getDayOfWeek() != DayOfWeek.SUNDAY) {
                days.add(0, day);
            }
            day = day.minusDays(1);
        }
        return days;
    }

    private static String fmt(double value, int dec) {
        return new BigDecimal(value).setScale(dec, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private static double onTick(double value, double tick) {
        return Math.round(value / tick) * tick;
    }

    /** A varying but fixed number in [0, range) from the code and an index. */
    private static int spread(JSONObject c, int i, int range) {
        return new Random(c.getString("code").hashCode() * 100003L + i).nextInt(range);
    }

    /** Daily bars, oldest first: {date, open, high, low, close, volume, hold, lastClose}. */
    private static List<double[]> dailyBars(JSONObject c) {
        JSONArray closes = c.getJSONArray("closes");
        double tick = c.getDoubleValue("tick");
        List<double[]> bars = new ArrayList<double[]>();
        double last = closes.getDoubleValue(0);
        for (int i = 0; i < closes.size(); i++) {
            double close = closes.getDoubleValue(i);
            double open = onTick(last + (close - last) * 0.2, tick);
            double high = Math.max(open, close) + tick * (spread(c, i, 4) + 1);
            double low = Math.min(open, close) - tick * (spread(c, i + 1, 4) + 1);
            double volume = c.getLongValue("volume") * (80 + spread(c, i, 41)) / 100;
            double hold = c.getLongValue("hold") * (950 + spread(c, i, 101)) / 1000;
            bars.add(new double[] { open, high, low, close, volume, hold, last });
            last = close;
        }
        return bars;
    }

    private static JSONObject bar(JSONObject c, double[] b, String date) {
        int dec = c.getIntValue("dec");
        JSONObject bar = new JSONObject();
        bar.put("code", c.getString("code"));
        bar.put("open", fmt(b[0], dec));
        bar.put("high", fmt(b[1], dec));
        bar.put("low", fmt(b[2], dec));
        bar.put("new_", fmt(b[3], dec));
        bar.put("average", fmt((b[0] + b[1] + b[2] + b[3]) / 4, dec));
        bar.put("last_av", fmt(b[6], dec));
        bar.put("volume", fmt(b[4], 0));
        bar.put("hold", fmt(b[5], 0));
        bar.put("dec", String.valueOf(dec));
        bar.put("updatetime", date);
        return bar;
    }

    private static JSONObject kline(JSONObject c, int period) throws ApiError {
        if (period != 1 && period != 2 && period != 3) {
            throw new ApiError("不支持的K线周期");
        }
        List<double[]> bars = dailyBars(c);
        List<LocalDate> days = days(bars.size());
        List<JSONObject> result = new ArrayList<JSONObject>();
        double[] group = null;
        for (int i = 0; i < bars.size(); i++) {
            double[] b = bars.get(i);
            group = group == null ? b.clone() : new double[] { group[0], Math.max(group[1], b[1]),
                    Math.min(group[2], b[2]), b[3], group[4] + b[4], b[5], group[6] };
            boolean last = i == bars.size() - 1;
            if (period == 3 || last || key(days.get(i), period) != key(days.get(i + 1), period)) {
                result.add(bar(c, group, days.get(i).toString()));
                group = null;
            }
        }
        Collections.reverse(result);
        JSONObject value = new JSONObject();
        value.put("code", c.getString("code"));
        value.put("period", period);
        value.put("bars", result);
        return value;
    }

    /** The week (1) or month (2) a day falls in. */
    private static int key(LocalDate day, int period) {
        return period == 1 ? day.get(IsoFields.WEEK_BASED_YEAR) * 100 + day.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)
                : day.getYear() * 100 + day.getMonthValue();
    }

    private static JSONObject history(JSONObject c, String start, String end) throws ApiError {
        LocalDate from, to;
        try {
            from = LocalDate.parse(start);
            to = LocalDate.parse(end);
        } catch (DateTimeParseException | NullPointerException e) {
            throw new ApiError("日期格式不正确");
        }
        if (from.isAfter(to)) {
            throw new ApiError("起始日期不能晚于结束日期");
        }
        List<double[]> bars = dailyBars(c);
        List<LocalDate> days = days(bars.size());
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = bars.size() - 1; i >= 0; i--) {
            if (!days.get(i).isBefore(from) && !days.get(i).isAfter(to)) {
                rows.add(bar(c, bars.get(i), days.get(i).toString()));
            }
        }
        JSONObject value = new JSONObject();
        value.put("code", c.getString("code"));
        value.put("rows", rows);
        return value;
    }

    /** The trading sessions of the latest day; the night session is the evening of the day before. */
    private static JSONObject info(JSONObject c) {
        JSONObject session = data.getJSONObject("sessions").getJSONObject(c.getString("session"));
        List<LocalDate> days = days(2);
        String day = days.get(1) + " ", night = days.get(0) + " ";
        JSONObject info = new JSONObject();
        info.put("isDuan", session.getIntValue("isDuan"));
        if (session.containsKey("nightOpen")) {
            info.put("nightOpenTime", night + session.getString("nightOpen") + ":00");
            info.put("nightCloseTime", night + session.getString("nightClose") + ":00");
        }
        info.put("startTime", day + session.getString("start") + ":00");
        info.put("brkTime", day + (session.containsKey("brk") ? session.getString("brk") : session.getString("close")) + ":00");
        info.put("ctnTime", day + (session.containsKey("ctn") ? session.getString("ctn") : session.getString("close")) + ":00");
        info.put("colseTime", day + session.getString("close") + ":00");
        return info;
    }

    /** Every minute of the sessions, as "yyyy-MM-dd HH:mm:00". */
    private static List<String> minutes(JSONObject info) {
        List<String> minutes = new ArrayList<String>();
        if (info.containsKey("nightOpenTime")) {
            addMinutes(minutes, info.getString("nightOpenTime"), info.getString("nightCloseTime"));
        }
        if (info.getIntValue("isDuan") == 3) {
            addMinutes(minutes, info.getString("startTime"), info.getString("colseTime"));
        } else {
            addMinutes(minutes, info.getString("startTime"), info.getString("brkTime"));
            addMinutes(minutes, info.getString("ctnTime"), info.getString("colseTime"));
        }
        return minutes;
    }

    private static void addMinutes(List<String> minutes, String from, String to) {
        String day = from.substring(0, 11);
        int start = Integer.parseInt(from.substring(11, 13)) * 60 + Integer.parseInt(from.substring(14, 16));
        int end = Integer.parseInt(to.substring(11, 13)) * 60 + Integer.parseInt(to.substring(14, 16));
        for (int m = start; m <= end; m++) {
            minutes.add(String.format("%s%02d:%02d:00", day, m / 60, m % 60));
        }
    }

    /** A full quote of the latest day at a price and minute. */
    private static JSONObject quote(JSONObject c, double[] b, double price, String time, double volume, double hold,
            List<String> mine) {
        int dec = c.getIntValue("dec");
        double tick = c.getDoubleValue("tick");
        JSONObject quote = bar(c, new double[] { b[0], Math.max(b[1], price), Math.min(b[2], price), price, volume, hold, b[6] }, time);
        quote.put("name", c.getString("name"));
        quote.put("close", fmt(price, dec));
        quote.put("uad", fmt(price - b[6], dec));
        quote.put("change", fmt((price - b[6]) * 100 / b[6], 2) + "%");
        quote.put("buyPrice", fmt(price - tick, dec));
        quote.put("sellPrice", fmt(price + tick, dec));
        quote.put("buyVol", String.valueOf(spread(c, (int) volume, 50) + 1));
        quote.put("sellVol", String.valueOf(spread(c, (int) hold, 50) + 1));
        quote.put("isSubscribe", mine.contains(c.getString("code")));
        return quote;
    }

    /** The latest quote: the day's close moved by the ticks asked for so far. */
    private static JSONObject latest(JSONObject c, List<String> mine) {
        List<double[]> bars = dailyBars(c);
        double[] b = bars.get(bars.size() - 1);
        int count;
        synchronized (tickCounts) {
            Integer n = tickCounts.get(c.getString("code"));
            count = n == null ? 0 : n;
        }
        double price = b[3] + c.getDoubleValue("tick") * ((count + 2) % 5 - 2);
        List<String> minutes = minutes(info(c));
        return quote(c, b, price, minutes.get(minutes.size() - 1), b[4] + count * 3, b[5], mine);
    }

    private static List<JSONObject> quotes(List<String> codes, List<String> mine) {
        List<JSONObject> quotes = new ArrayList<JSONObject>();
        for (String code : codes) {
            if (contracts.containsKey(code)) {
                quotes.add(latest(contracts.get(code), mine));
            }
        }
        return quotes;
    }

    /** The latest day minute by minute: open, first extreme, second extreme, close, with small moves. */
    private static JSONObject intraday(JSONObject c, List<String> mine) {
        List<double[]> bars = dailyBars(c);
        double[] b = bars.get(bars.size() - 1);
        double tick = c.getDoubleValue("tick");
        int dec = c.getIntValue("dec");
        JSONObject info = info(c);
        List<String> minutes = minutes(info);
        int n = minutes.size();
        double[] marks = b[3] >= b[0] ? new double[] { b[0], b[2], b[1], b[3] } : new double[] { b[0], b[1], b[2], b[3] };
        double holdStart = b[5] * 0.98;
        double[] traded = new double[n];
        double total = 0;
        for (int k = 0; k < n; k++) {
            total += 1 + spread(c, -k, 9);
            traded[k] = total;
        }
        List<JSONObject> points = new ArrayList<JSONObject>();
        for (int k = 0; k < n; k++) {
            double at = 3.0 * k / (n - 1);
            int leg = Math.min((int) at, 2);
            double price = marks[leg] + (marks[leg + 1] - marks[leg]) * (at - leg);
            if (k > 0 && k < n - 1) {
                price = Math.max(b[2], Math.min(b[1], price + tick * (spread(c, k, 5) - 2)));
            }
            price = onTick(price, tick);
            JSONObject point = new JSONObject();
            point.put("new_", fmt(price, dec));
            point.put("hold", fmt(holdStart + (b[5] - holdStart) * k / (n - 1), 0));
            point.put("volume", fmt(b[4] * traded[k] / total, 0));
            point.put("last_av", fmt(b[6], dec));
            point.put("dec", String.valueOf(dec));
            point.put("updatetime", minutes.get(k));
            point.put("uad", fmt(price - b[6], dec));
            point.put("change", fmt((price - b[6]) * 100 / b[6], 2) + "%");
            points.add(0, point);
        }
        JSONObject value = new JSONObject();
        value.put("quote", quote(c, b, b[3], minutes.get(n - 1), b[4], b[5], mine));
        value.put("info", info);
        value.put("points", points);
        return value;
    }
}
