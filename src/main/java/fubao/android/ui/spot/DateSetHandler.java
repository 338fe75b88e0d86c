/*
 * Takes the date chosen in the query page's picker and stores it on the activity: the text goes
 * into one of the two date boxes and the numbers into the matching start or end fields.
 */
package fubao.android.ui.spot;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Locale;

/**
 * 查询页日期选择的结果：写进正在编辑的输入框（selectedIndex 1 为开始日期，2 为结束日期），
 * 年月日存在对应的 start* 或 end* 字段。
 */
public class DateSetHandler implements DatePickerDialog.OnDateSetListener {

	private final SpotTrendChartActivity activity;

	public DateSetHandler(SpotTrendChartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// DatePicker months are zero-based, so one is added both for the text and for the stored
		// month; e.g. monthOfYear 0 and day 9 give "-01-09" and a stored month of 1.
		String date = String.format(Locale.CHINA, "%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
		// Any index other than 1 is treated as the end date.
		if (activity.selectedIndex == 1) {
			activity.startYear = year;
			activity.startMonth = monthOfYear + 1;
			activity.startDay = dayOfMonth;
			activity.startDateInput.setText(date);
		} else {
			activity.endYear = year;
			activity.endMonth = monthOfYear + 1;
			activity.endDay = dayOfMonth;
			activity.endDateInput.setText(date);
		}
	}
}
