/*
 * Turns the server's date texts into Date values and formats a Date as a day. parseDate tries each
 * pattern in PATTERNS in turn and keeps the first one that reads the whole trimmed text.
 */
package fubao.android.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the server writes them: "yyyy-MM-dd", full date-times, and trading-session times
 * "HH:mm" or "HH:mm:ss" (these parse to that time of day on 1970-01-01).
 */
public final class DateFormatter {

	private static final String DAY = "yyyy-MM-dd";
	/**
	 * Longer patterns come first. With the full-length check, "09:30" fails the three date
	 * patterns and "HH:mm:ss", and "HH:mm" reads it.
	 */
	private static final String[] PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", DAY, "HH:mm:ss", "HH:mm" };

	private DateFormatter() {
	}

	public static Date parseDate(String text) {
		if (text != null) {
			String value = text.trim();
			for (String pattern : PATTERNS) {
				// A new formatter for each pattern and call, since SimpleDateFormat keeps parse
				// state and is not thread-safe.
				SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
				format.setLenient(false);
				ParsePosition position = new ParsePosition(0);
				Date date = format.parse(value, position);
				// The whole text must be read, so a date-time is not taken for its date.
				if (date != null && position.getIndex() == value.length()) {
					return date;
				}
			}
		}
		// Both null text and text that no pattern reads in full end here.
		throw new IllegalArgumentException("无法解析的日期: " + text);
	}

	// "yyyy-MM-dd".
	public static String format(Date date) {
		return new SimpleDateFormat(DAY, Locale.CHINA).format(date);
	}
}
