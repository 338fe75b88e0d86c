/*
 * The date helpers cut fixed positions out of yyyy-MM-dd text, so text in any other layout yields
 * wrong numbers or a StringIndexOutOfBoundsException or NumberFormatException.
 */
package fubao.android.ui.spot.util;

import fubao.android.util.StringUtils;

import java.util.Calendar;
import java.util.List;

/**
 * 现货页面用到的列表和日期小工具。日期一律为 yyyy-MM-dd。
 */
public final class ListUtils {

	private ListUtils() {
	}

	public static boolean isNull(List<?> list) {
		return list == null;
	}

	public static boolean isEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	public static int getYear(String date) {
		return Integer.parseInt(date.substring(0, 4));
	}

	/** 从 1 开始的月份。 */
	public static int getMonth(String date) {
		return Integer.parseInt(date.substring(5, 7));
	}

	public static int getDay(String date) {
		return Integer.parseInt(date.substring(8, 10));
	}

	/** 同一周：两天所在周（周一为一周的第一天）的周一是同一天。 */
	public static boolean isSameWeek(String date1, String date2) {
		// Weeks that cross a year end still match, because mondayOf moves both days back to the
		// same calendar date.
		return mondayOf(date1) == mondayOf(date2);
	}

	public static boolean isSameMonth(String date1, String date2) {
		return getYear(date1) == getYear(date2) && getMonth(date1) == getMonth(date2);
	}

	/**
	 * 均价的显示文字：空或为 0 时显示“--”，否则为保留两位小数、去掉末尾 0 的数字。
	 */
	public static String formatPrice(String price) {
		String text = StringUtils.formatNumber(price);
		if (StringUtils.isEmpty(text) || "0".equals(text)) {
			return "--";
		}
		return text;
	}

	// 该日所在周的周一，以“年份 * 1000 + 年内第几天”表示。
	private static int mondayOf(String date) {
		// clear() drops the current time of day and other fields, so only the given date counts.
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(getYear(date), getMonth(date) - 1, getDay(date));
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7. Monday gives (2+5)%7=0 and stays put,
		// while Sunday gives (1+5)%7=6 and moves back six days to the Monday before.
		int daysFromMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		calendar.add(Calendar.DAY_OF_MONTH, -daysFromMonday);
		// Day of year is at most 366, so year*1000 plus it is unique for each day, even when the
		// Monday falls in the previous year.
		return calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
	}
}
