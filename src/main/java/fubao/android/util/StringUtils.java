/*
 * Null-tolerant text helpers for display, chiefly price formatting through BigDecimal.
 */
package fubao.android.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class StringUtils {

	private StringUtils() {
	}

	// True for null and for text of length 0.
	public static boolean isEmpty(CharSequence text) {
		return text == null || text.length() == 0;
	}

	/**
	 * Rounds a price to two decimals and drops the trailing zeros: "15.50" gives "15.5", "10.0"
	 * gives "10". Text that is not a number is returned as it is.
	 */
	public static String formatNumber(String number) {
		if (isEmpty(number)) {
			return number;
		}
		try {
			// HALF_UP rounds "2.345" to 2.35. toPlainString prints "1000" as "1000", where the
			// stripped value would otherwise show in exponent form as 1E+3.
			BigDecimal value = new BigDecimal(number.trim()).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
			// A value that rounds to zero, such as "-0.001", gives "0".
			if (value.signum() == 0) {
				return "0";
			}
			return value.toPlainString();
		} catch (NumberFormatException e) {
			return number;
		}
	}
}
