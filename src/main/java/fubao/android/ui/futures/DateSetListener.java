/*
 * Turns the date a DatePickerDialog reports into the activity's start or end date: it builds the
 * display text with FutureFormatter, then writes year, month, day and text into whichever pair
 * pickerTarget selects.
 */
package fubao.android.ui.futures;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import fubao.android.R;
import fubao.android.ui.futures.util.FutureFormatter;

/**
 * 日期选择的结果写进 pickerTarget 指的起始或结束日期框，并记下它作为下次弹出时的初始日期。
 */
class DateSetListener implements DatePickerDialog.OnDateSetListener {

    private final FutureChartActivity activity;

    DateSetListener(FutureChartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // The picker's month is 0-based, so month + 1 is both formatted and stored; picking March
        // arrives as 2 and is kept as 3.
        String text = FutureFormatter.formatYear(year) + FutureFormatter.formatMonth(month + 1)
                + FutureFormatter.formatDay(day);
        if (activity.pickerTarget == R.id.startdate) {
            activity.startYear = year;
            activity.startMonth = month + 1;
            activity.startDay = day;
            activity.startDateEdit.setText(text);
        } else {
            activity.endYear = year;
            activity.endMonth = month + 1;
            activity.endDay = day;
            activity.endDateEdit.setText(text);
        }
    }
}
