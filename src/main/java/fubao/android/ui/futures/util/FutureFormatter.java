/*
 * Static helpers shared by the futures screens. They check dates and build the parts of a
 * yyyy-MM-dd text, parse numbers leniently, format decimals and update times, and do minute
 * arithmetic for the intraday chart. They also merge a new tick into the newest-first point list,
 * color up/down values and bind a quote header. Apart from the static categories list shared by
 * the push-time screens, no method keeps state.
 */
package fubao.android.ui.futures.util;

import android.widget.ImageView;
import android.widget.TextView;

import fubao.android.R;
import fubao.android.data.model.ContractInfo;
import fubao.android.model.entity.FutureCategory;
import fubao.android.model.futures.FutureContract;
import fubao.android.util.DateFormatter;
import fubao.android.util.StringUtils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 期货各界面共用的格式化与解析：日期、行情数字、分时时间轴、推送时间。
 */
public final class FutureFormatter {

    /** 推送时间可选的品种：推送时间列表载入后写入，编辑器读取并改其选中标记 */
    public static List<FutureCategory> categories = new ArrayList<FutureCategory>();

    private FutureFormatter() {
    }

    /** 历史查询的日期：yyyy-MM-dd（formatYear + formatMonth + formatDay） */
    public static boolean isValidDate(String text) {
        // The pattern fixes the shape first; the non-lenient parse then rejects values such as
        // month 13 or a day past the end of its month, which a lenient parser would roll over.
        if (text == null || !text.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        format.setLenient(false);
        try {
            format.parse(text);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    public static String formatYear(int year) {
        return year + "-";
    }

    /** month 为 1 到 12 */
    public static String formatMonth(int month) {
        return toTwoDigits(month) + "-";
    }

    public static String formatDay(int day) {
        return toTwoDigits(day);
    }

    public static String toTwoDigits(int value) {
        // Only 0 to 9 get a leading zero: 7 gives "07", 12 stays "12", and -3 stays "-3".
        return value < 10 && value >= 0 ? "0" + value : String.valueOf(value);
    }

    /** 解析整数，空或非数字时为 0 */
    public static int parseInt(String text) {
        int value = parseNumber(text);
        return value < 0 ? 0 : value;
    }

    /** 解析非负整数，空或非数字时为 -1（时间校验会拒绝它） */
    public static int parseNumber(String text) {
        // At most nine digits keeps Integer.parseInt from overflowing; a sign, a decimal point or
        // an inner space fails the match, so "-5" and "1.5" both give -1.
        if (text == null || !text.trim().matches("\\d{1,9}")) {
            return -1;
        }
        return Integer.parseInt(text.trim());
    }

    /** 按 decimals 位小数（四舍五入）写出数字文本；不是数字时原样返回，null 为空串 */
    public static String formatDecimals(int decimals, String number) {
        if (number == null) {
            return "";
        }
        try {
            // Negative decimals are treated as 0; with 2, " 3.145" becomes "3.15" and "2" becomes
            // "2.00", and toPlainString avoids exponent notation.
            return new BigDecimal(number.trim()).setScale(Math.max(decimals, 0), BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return number;
        }
    }

    public static String format(int decimals, String number) {
        return formatDecimals(decimals, number);
    }

    /** 行情列里的时间：完整日期时间显示为 MM-dd HH:mm，日期原样 */
    public static String formatUpdateTime(String updatetime) {
        if (StringUtils.isEmpty(updatetime)) {
            return "";
        }
        String text = updatetime.trim();
        // Index 10 is the space between date and time, so "yyyy-MM-dd HH:mm:ss" keeps characters 5
        // to 15, giving "MM-dd HH:mm".
        if (text.length() >= 16 && text.charAt(10) == ' ') {
            return text.substring(5, 16);
        }
        return text;
    }

    /** 时间轴上的分钟数（自 1970 年起）；空或无法解析的时间为 0 */
    public static long parseTime(String dateTime) {
        if (StringUtils.isEmpty(dateTime)) {
            return 0;
        }
        try {
            // Dividing milliseconds by 60000 gives whole minutes, so two times in the same minute
            // compare equal in mergeQuote.
            return DateFormatter.parseDate(dateTime).getTime() / 60000L;
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /** 分时图横轴的分钟数：各交易时段长度之和 */
    public static int calcSumDot(ContractInfo info) {
        long nightOpen = parseTime(info.getNightOpenTime());
        long nightClose = parseTime(info.getNightCloseTime());
        long start = parseTime(info.getStartTime());
        long brk = parseTime(info.getBrkTime());
        long ctn = parseTime(info.getCtnTime());
        long close = parseTime(info.getColseTime());
        // Each case adds session lengths in minutes. With start 09:00, brk 11:30, ctn 13:30 and
        // close 15:00, case 2 gives 150 + 90 = 240, and case 1 adds the night session on top.
        switch (info.getIsDuan()) {
            case 1:
                return (int) ((nightClose - nightOpen) + (brk - start) + (close - ctn));
            case 2:
                return (int) ((brk - start) + (close - ctn));
            default:
                return (int) (close - start);
        }
    }

    /**
     * 把最新一笔并入分时点（新的在前）：与第一点同一分钟时替换它，更晚时插到最前，更早的丢弃；
     * 收盘之后的也丢弃。返回同一个列表。
     */
    public static List<FutureContract> mergeQuote(ContractInfo quote, List<FutureContract> points, FutureContract tick) {
        long time = parseTime(tick.getUpdatetime());
        long close = parseTime(quote.getColseTime());
        // A close that fails to parse gives 0, which turns this check off rather than dropping
        // every tick.
        if (close > 0 && time > close) {
            return points;
        }
        if (points.isEmpty()) {
            points.add(tick);
            return points;
        }
        long first = parseTime(points.get(0).getUpdatetime());
        if (time == first) {
            points.set(0, tick);
        } else if (time > first) {
            points.add(0, tick);
        }
        return points;
    }

    /** 按涨跌额给文字着色：涨红、跌绿、平（"-"、空）为默认色；返回涨跌额 */
    public static double applyUpDownColor(String uad, TextView view) {
        double value;
        try {
            // A null uad throws NullPointerException, which like NumberFormatException is a
            // RuntimeException, so null, "-" and empty text all count as 0 and take the flat
            // color.
            value = Double.parseDouble(uad.trim());
        } catch (RuntimeException e) {
            value = 0;
        }
        if (view != null) {
            int color = value > 0 ? R.color.android_red : value < 0 ? R.color.chart_color : R.color.future_flat;
            view.setTextColor(view.getResources().getColor(color));
        }
        return value;
    }

    /** "a,b," → "a,b" */
    public static String joinCodes(StringBuffer codes) {
        int end = codes.length();
        // Strips every trailing comma, so "a,b,," also gives "a,b" and "," gives an empty string.
        while (end > 0 && codes.charAt(end - 1) == ',') {
            end--;
        }
        return codes.substring(0, end);
    }

    /** "HH:mm"（或 "H:mm"）→ {时, 分}；无法解析时为 null */
    public static int[] parsePushTime(String pushTime) {
        if (pushTime == null) {
            return null;
        }
        // split drops trailing empty parts, so "9:" has one part and is rejected. parseNumber
        // trims each part, so " 9 : 05 " gives {9, 5}, and "9:5" is accepted as {9, 5}.
        String[] parts = pushTime.trim().split(":");
        if (parts.length != 2) {
            return null;
        }
        int hour = parseNumber(parts[0]);
        int minute = parseNumber(parts[1]);
        if (hour < 0 || hour > 23 || minute < 0 || minute > 59) {
            return null;
        }
        return new int[] { hour, minute };
    }

    /** 分时页、K 线页的行情头；某个视图不在页面里时跳过它 */
    public static void bindQuote(FutureContract c, ImageView changeIcon, TextView buyPrice, TextView buyVol,
            TextView open, TextView sellPrice, TextView sellVol, TextView high, TextView hold, TextView lastClearing,
            TextView low, TextView volume, TextView close, TextView jsPrice, TextView name, TextView change,
            TextView news) {
        setText(buyPrice, c.getBuyPrice());
        setText(buyVol, c.getBuyVol());
        setText(open, c.getOpen());
        setText(sellPrice, c.getSellPrice());
        setText(sellVol, c.getSellVol());
        setText(high, c.getHigh());
        setText(hold, c.getHold());
        setText(lastClearing, c.getLast_av());
        setText(low, c.getLow());
        setText(volume, c.getVolume());
        setText(close, c.getClose());
        setText(jsPrice, c.getAverage());
        setText(name, c.getName());
        setText(news, c.getNew_());
        // The change view shows the up/down amount and the change separated by two spaces, each
        // replaced with "-" when empty.
        String uad = StringUtils.isEmpty(c.getUad()) ? "-" : c.getUad();
        setText(change, uad + "  " + (StringUtils.isEmpty(c.getChange()) ? "-" : c.getChange()));
        // The value returned while coloring news also picks the icon; change is colored by the
        // same rule.
        double value = applyUpDownColor(c.getUad(), news);
        applyUpDownColor(c.getUad(), change);
        if (changeIcon != null) {
            if (value > 0) {
                changeIcon.setImageResource(R.drawable.future_up);
            } else if (value < 0) {
                changeIcon.setImageResource(R.drawable.future_down);
            } else {
                changeIcon.setImageDrawable(null);
            }
        }
    }

    private static void setText(TextView view, String text) {
        if (view != null) {
            // Empty text shows "-", so a missing field does not leave an earlier value in the
            // view.
            view.setText(StringUtils.isEmpty(text) ? "-" : text);
        }
    }
}
