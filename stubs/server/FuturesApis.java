// Part of the stand-in for the app's server (README: stubs/server); not the real server.
package server;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Futures quotes. Contracts, categories and trading sessions come from data/futures.json; each
 * contract has DAYS daily bars on the weekdays up to the latest one, a random walk seeded by its
 * code that ends at its "price". Intraday points, K-line bars and history rows come from those
 * bars; futures.tick moves the latest price a step per call. Each user's list starts as
 * defaultList (a guest sees defaultList). Lists of points, bars and rows are newest first.
 */
public final class FuturesApis {

    /**
     * The bar count per contract; days(DAYS) returns as many dates, so bars(c).get(i) and
     * days(DAYS).get(i) describe the same day, and the last index, DAYS - 1, is the latest
     * weekday.
     */
    private static final int DAYS = 60;

    /**
     * The parsed futures.json, replaced on each register.
     */
    private static JSONObject data;
    /**
     * Contract code to contract object, kept in file order so futures.list and futures.search
     * return contracts in the order the file gives them.
     */
    private static final Map<String, JSONObject> contracts = new LinkedHashMap<String, JSONObject>();
    /**
     * The watchlist each signed-in user has edited or read, keyed by user id; users absent here
     * still see defaultList.
     */
    private static final Map<String, List<String>> lists = new HashMap<String, List<String>>();
    /**
     * Per contract code, how many times futures.tick was called; quote uses this count to move the
     * latest close and volumes.
     */
    private static final Map<String, Integer> ticks = new HashMap<String, Integer>();

    private FuturesApis() {
    }

    /**
     * Clears and refills all the static state from the file, so each server starts fresh; because
     * the maps are static, registering on a second server also resets what the first one serves.
     */
    public static synchronized void register(StubServer s) {
        data = Data.load("futures");
        contracts.clear();
        lists.clear();
        ticks.clear();
        for (Object c : data.getJSONArray("contracts")) {
            contracts.put(((JSONObject) c).getString("code"), (JSONObject) c);
        }
        s.register("futures.myContracts", (session, p) -> quotes(listOf(session), session));
        s.register("futures.list", (session, p) -> found("category", p.getString("category"), session));
        s.register("futures.categories", (session, p) -> data.getJSONArray("categories"));
        s.register("futures.search", (session, p) -> found("keyword", p.getString("keyword"), session));
        // Codes that name no contract are skipped in quotes, so the reply can be shorter than the
        // codes sent.
        s.register("futures.quotes", (session, p) -> quotes(p.getJSONArray("codes").toJavaList(String.class), session));
        s.register("futures.intraday", (session, p) -> intraday(contract(p), session));
        s.register("futures.tick", (session, p) -> {
            JSONObject c = contract(p);
            // The count is raised under the class lock, the same lock the synchronized quote and
            // listOf hold, before the quote is built so this call already sees the new step.
            synchronized (FuturesApis.class) {
                ticks.merge(c.getString("code"), 1, Integer::sum);
            }
            return quote(c, session);
        });
        // getIntValue gives 0 for a missing period, which kline then refuses.
        s.register("futures.kline", (session, p) -> kline(contract(p), p.getIntValue("period")));
        s.register("futures.history", (session, p) -> history(contract(p), p.getString("start"), p.getString("end")));
        s.register("futures.add", (session, p) -> change(session, contract(p), true));
        s.register("futures.remove", (session, p) -> change(session, contract(p), false));
    }

    private static synchronized List<String> listOf(Session session) {
        List<String> defaults = data.getJSONArray("defaultList").toJavaList(String.class);
        // defaults is parsed anew on each call, so the list stored for a new user is that user's
        // own copy and later add or remove calls never reach defaultList or other users; a guest's
        // list is a throwaway copy.
        return session.userId == null ? defaults : lists.computeIfAbsent(session.userId, user -> defaults);
    }

    private static synchronized List<String> change(Session session, JSONObject c, boolean add) throws ApiError {
        if (session.userId == null) {
            throw new ApiError("请先登录");
        }
        List<String> list = listOf(session);
        String code = c.getString("code");
        // Adding a code already in the list is not an error and changes nothing, while removing a
        // code not in the list is refused.
        if (add && !list.contains(code)) {
            list.add(code);
        } else if (!add && !list.remove(code)) {
            throw new ApiError("该合约不在自选中");
        }
        // A copy is returned so the reply does not share the stored list.
        return new ArrayList<String>(list);
    }

    private static JSONObject contract(JSONObject params) throws ApiError {
        // A missing code looks up null, which matches no contract and is refused, with "null" in
        // the message.
        JSONObject c = contracts.get(params.getString("code"));
        if (c == null) {
            throw new ApiError("没有这个合约: " + params.getString("code"));
        }
        return c;
    }

    /** futures.list {category} or futures.search {keyword: part of a code or name} -> {category|keyword, contracts} */
    private static JSONObject found(String kind, String value, Session session) throws ApiError {
        if (value == null || value.trim().isEmpty()) {
            throw new ApiError("请输入合约代码或名称");
        }
        // Matching uses the trimmed text, but the reply echoes the value as sent.
        String key = value.trim();
        List<String> codes = new ArrayList<String>();
        for (JSONObject c : contracts.values()) {
            // A category must match exactly; a keyword matches any part of the code ignoring case,
            // or any part of the name with case kept.
            if (kind.equals("category") ? c.getString("category").equals(key)
                    : c.getString("code").toLowerCase().contains(key.toLowerCase()) || c.getString("name").contains(key)) {
                codes.add(c.getString("code"));
            }
        }
        JSONObject result = new JSONObject();
        result.put(kind, value);
        result.put("contracts", quotes(codes, session));
        return result;
    }

    /** The n weekdays up to the latest one, oldest first. */
    private static List<LocalDate> days(int n) {
        List<LocalDate> days = new ArrayList<LocalDate>();
        // Walks back from today, skipping Saturdays and Sundays and inserting each day at the
        // front; for n = 2 on a Monday this gives the previous Friday, then that Monday.
        for (LocalDate day = LocalDate.now(); days.size() < n; day = day.minusDays(1)) {
            if (day.getDayOfWeek() != DayOfWeek.SATURDAY && day.getDayOfWeek() != DayOfWeek.SUNDAY) {
                days.add(0, day);
            }
        }
        return days;
    }

    /** Daily bars, oldest first: {open, high, low, close, volume, hold, last close}. */
    private static List<double[]> bars(JSONObject c) {
        // Seeding with the code's hash makes every call produce the same bars for a contract,
        // while the dates they are shown under move forward with the calendar.
        Random random = new Random(c.getString("code").hashCode());
        double tick = c.getDoubleValue("tick");
        double[] closes = new double[DAYS + 1];
        closes[DAYS] = c.getDoubleValue("price");
        // Closes are built backwards from the contract's price, each earlier close 20 ticks below
        // to 20 ticks above the next; with tick 1 and price 100, closes[59] lies between 80 and
        // 120.
        for (int i = DAYS; i > 0; i--) {
            closes[i - 1] = closes[i] + tick * (random.nextInt(41) - 20);
        }
        List<double[]> bars = new ArrayList<double[]>();
        for (int i = 1; i <= DAYS; i++) {
            // Open lies within two ticks of the previous close; high is 1 to 4 ticks above the
            // larger of open and close, and low is 1 to 4 ticks below the smaller, so the bar
            // always encloses both.
            double open = closes[i - 1] + tick * (random.nextInt(5) - 2);
            bars.add(new double[] { open, Math.max(open, closes[i]) + tick * (1 + random.nextInt(4)),
                    Math.min(open, closes[i]) - tick * (1 + random.nextInt(4)), closes[i],
                    c.getLongValue("volume") * (80 + random.nextInt(41)) / 100, c.getLongValue("hold") * (95 + random.nextInt(11)) / 100,
                    closes[i - 1] });
        }
        return bars;
    }

    private static String fmt(double value, int dec) {
        // BigDecimal of the double is rounded half up to dec places, and toPlainString avoids
        // exponent notation; fmt(2.5, 0) gives "3".
        return new BigDecimal(value).setScale(dec, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private static JSONObject bar(JSONObject c, double[] b, String time) {
        int dec = c.getIntValue("dec");
        JSONObject bar = new JSONObject();
        bar.put("code", c.getString("code"));
        bar.put("open", fmt(b[0], dec));
        bar.put("high", fmt(b[1], dec));
        bar.put("low", fmt(b[2], dec));
        bar.put("new_", fmt(b[3], dec));
        // The average is the plain mean of open, high, low and close.
        bar.put("average", fmt((b[0] + b[1] + b[2] + b[3]) / 4, dec));
        bar.put("volume", fmt(b[4], 0));
        bar.put("hold", fmt(b[5], 0));
        bar.put("last_av", fmt(b[6], dec));
        // uad and change compare the close with the previous close, b[6]; close 103 after 100
        // gives uad 3 and change "3.00%".
        bar.put("uad", fmt(b[3] - b[6], dec));
        bar.put("change", fmt((b[3] - b[6]) * 100 / b[6], 2) + "%");
        bar.put("dec", String.valueOf(dec));
        bar.put("updatetime", time);
        return bar;
    }

    /** period 3 day, 1 week, 2 month -> {code, period, bars} */
    private static JSONObject kline(JSONObject c, int period) throws ApiError {
        if (period < 1 || period > 3) {
            throw new ApiError("不支持的K线周期");
        }
        JSONObject value = new JSONObject();
        value.put("code", c.getString("code"));
        value.put("period", period);
        // The widest date range keeps all DAYS days in the series.
        value.put("bars", series(c, period, LocalDate.MIN, LocalDate.MAX));
        return value;
    }

    /** {code, start, end} (yyyy-MM-dd) -> {code, rows}: the daily bars between the dates */
    private static JSONObject history(JSONObject c, String start, String end) throws ApiError {
        LocalDate from, to;
        try {
            // LocalDate.parse takes ISO yyyy-MM-dd and throws NullPointerException on a missing
            // date, hence both exceptions are caught.
            from = LocalDate.parse(start);
            to = LocalDate.parse(end);
        } catch (DateTimeParseException | NullPointerException e) {
            throw new ApiError("日期格式不正确");
        }
        if (from.isAfter(to)) {
            throw new ApiError("起始日期不能晚于结束日期");
        }
        JSONObject value = new JSONObject();
        value.put("code", c.getString("code"));
        // Period 3 makes each day its own row.
        value.put("rows", series(c, 3, from, to));
        return value;
    }

    /** The bars of a period over the days from..to, newest first, each dated by its last day. */
    private static List<JSONObject> series(JSONObject c, int period, LocalDate from, LocalDate to) {
        List<double[]> bars = bars(c);
        List<LocalDate> days = days(DAYS);
        List<JSONObject> result = new ArrayList<JSONObject>();
        double[] group = null;
        for (int i = 0; i < DAYS; i++) {
            if (days.get(i).isBefore(from) || days.get(i).isAfter(to)) {
                continue;
            }
            double[] b = bars.get(i);
            // A group keeps its first day's open and previous close, takes the highest high and
            // lowest low, sums volumes, and takes the latest day's close and hold.
            group = group == null ? b.clone() : new double[] { group[0], Math.max(group[1], b[1]),
                    Math.min(group[2], b[2]), b[3], group[4] + b[4], b[5], group[6] };
            // A bar closes at the last day or when the next day starts a different week or month;
            // for period 3 every day closes its own bar.
            if (i == DAYS - 1 || !barStart(days.get(i), period).equals(barStart(days.get(i + 1), period))) {
                // Inserting at the front gives newest first; a bar is dated by its latest day, so
                // the current week is dated by today if today is a weekday.
                result.add(0, bar(c, group, days.get(i).toString()));
                group = null;
            }
        }
        return result;
    }

    /** The first day of the bar a day falls in: itself (3), its week's Monday (1) or its month's first day (2). */
    private static LocalDate barStart(LocalDate day, int period) {
        // with(DayOfWeek.MONDAY) moves to the Monday of the same ISO week.
        return period == 3 ? day : period == 1 ? day.with(DayOfWeek.MONDAY) : day.withDayOfMonth(1);
    }

    /** The sessions of the latest day (the night session is the evening before), as the app's ContractInfo. */
    private static JSONObject info(JSONObject c) {
        JSONObject session = data.getJSONObject("sessions").getJSONObject(c.getString("session"));
        // days(2): get(0) is the weekday before the latest, carrying the night session, and get(1)
        // is the latest, carrying the day sessions; on a Monday the night session is dated the
        // Friday before.
        List<LocalDate> days = days(2);
        JSONObject info = new JSONObject();
        info.put("isDuan", session.getIntValue("isDuan"));
        if (session.containsKey("nightOpen")) {
            info.put("nightOpenTime", days.get(0) + " " + session.getString("nightOpen") + ":00");
            info.put("nightCloseTime", days.get(0) + " " + session.getString("nightClose") + ":00");
        }
        info.put("startTime", days.get(1) + " " + session.getString("start") + ":00");
        info.put("brkTime", days.get(1) + " " + session.getString("brk") + ":00");
        info.put("ctnTime", days.get(1) + " " + session.getString("ctn") + ":00");
        info.put("colseTime", days.get(1) + " " + session.getString("close") + ":00");
        return info;
    }

    /** Every minute of the sessions, "yyyy-MM-dd HH:mm:00". */
    private static List<String> minutes(JSONObject info) {
        List<String> minutes = new ArrayList<String>();
        if (info.containsKey("nightOpenTime")) {
            addMinutes(minutes, info.getString("nightOpenTime"), info.getString("nightCloseTime"));
        }
        addMinutes(minutes, info.getString("startTime"), info.getString("brkTime"));
        // When the break and continue times are equal the day has one session, so no second range
        // is added.
        if (!info.getString("ctnTime").equals(info.getString("brkTime"))) {
            addMinutes(minutes, info.getString("ctnTime"), info.getString("colseTime"));
        }
        return minutes;
    }

    private static void addMinutes(List<String> minutes, String from, String to) {
        // substring(11) drops the date and the space; both ends are included, so 09:00 to 10:15
        // gives 76 minutes, and LocalTime's text "09:00" is followed by ":00" for the seconds.
        LocalTime end = LocalTime.parse(to.substring(11));
        for (LocalTime t = LocalTime.parse(from.substring(11)); !t.isAfter(end); t = t.plusMinutes(1)) {
            minutes.add(from.substring(0, 11) + t + ":00");
        }
    }

    /** The latest quote: the last bar, its close moved by the ticks asked for, at the last minute. */
    private static synchronized JSONObject quote(JSONObject c, Session session) {
        double[] b = bars(c).get(DAYS - 1).clone();
        double tick = c.getDoubleValue("tick");
        int count = ticks.getOrDefault(c.getString("code"), 0);
        // The close moves by ((count + 2) % 5 - 2) ticks: counts 0 to 5 give 0, +1, +2, -2, -1, 0,
        // so repeated ticks cycle around the bar's close.
        b[3] += tick * ((count + 2) % 5 - 2);
        // High and low widen so the bar still encloses the moved close.
        b[1] = Math.max(b[1], b[3]);
        b[2] = Math.min(b[2], b[3]);
        b[4] += count * 3;
        List<String> minutes = minutes(info(c));
        // The quote is timed at the sessions' last minute, the close.
        JSONObject quote = bar(c, b, minutes.get(minutes.size() - 1));
        int dec = c.getIntValue("dec");
        quote.put("name", c.getString("name"));
        quote.put("close", fmt(b[3], dec));
        // Bid and ask sit one tick below and above the close; bid volume cycles through 5 to 11
        // and ask volume through 9 down to 5 as ticks are counted.
        quote.put("buyPrice", fmt(b[3] - tick, dec));
        quote.put("sellPrice", fmt(b[3] + tick, dec));
        quote.put("buyVol", String.valueOf(5 + count % 7));
        quote.put("sellVol", String.valueOf(9 - count % 5));
        // For a guest this checks defaultList.
        quote.put("isSubscribe", listOf(session).contains(c.getString("code")));
        return quote;
    }

    private static List<JSONObject> quotes(List<String> codes, Session session) {
        List<JSONObject> quotes = new ArrayList<JSONObject>();
        for (String code : codes) {
            if (contracts.containsKey(code)) {
                quotes.add(quote(contracts.get(code), session));
            }
        }
        return quotes;
    }

    /** {quote, info, points}: the latest day minute by minute, from the open about a wave to the close. */
    private static JSONObject intraday(JSONObject c, Session session) {
        double[] b = bars(c).get(DAYS - 1);
        double tick = c.getDoubleValue("tick");
        JSONObject info = info(c);
        List<String> minutes = minutes(info);
        int n = minutes.size();
        Random random = new Random(c.getString("code").hashCode());
        List<JSONObject> points = new ArrayList<JSONObject>();
        for (int k = 0; k < n; k++) {
            double t = (double) k / (n - 1);
            // Price runs straight from open to close, plus a sine wave of 0.4 times the day's
            // range that is zero at both ends, plus up to two ticks of noise.
            double price = b[0] + (b[3] - b[0]) * t + (b[1] - b[2]) * 0.4 * Math.sin(2 * Math.PI * t) + tick * (random.nextInt(5) - 2);
            // Each point is rounded to the tick and kept between low and high, and the last one is
            // exactly the close; that close is the bar's own, so after futures.tick calls it can
            // differ from quote.close.
            price = k == n - 1 ? b[3] : Math.max(b[2], Math.min(b[1], Math.round(price / tick) * tick));
            // Volume grows in equal steps to the day's volume at the last minute; inserting at the
            // front gives newest first.
            points.add(0, bar(c, new double[] { b[0], b[1], b[2], price, b[4] * (k + 1) / n, b[5], b[6] }, minutes.get(k)));
        }
        JSONObject value = new JSONObject();
        value.put("quote", quote(c, session));
        value.put("info", info);
        value.put("points", points);
        return value;
    }
}
