/*
 * Opens a date picker when the start-date box is touched. It sets selectedIndex to 1, so
 * DateSetHandler stores the chosen date in the start fields.
 */
package fubao.android.ui.spot;

import android.view.MotionEvent;
import android.view.View;

import fubao.android.commons.widgets.dialog.DatePickerFactory;

/**
 * 点开始日期框时弹出日期选择（不弹键盘），初值为框中日期（end* 字段，见 DateSetHandler）。
 */
public class StartDateTouchListener implements View.OnTouchListener {

	private final SpotTrendChartActivity activity;

	public StartDateTouchListener(SpotTrendChartActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Only the finger-up event opens the picker; returning true for every event consumes the
		// touch, so the box doesn't take the touch itself.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.selectedIndex = 1;
			// The picker is seeded from startYear, startMonth and startDay; startMonth is
			// one-based, so one is subtracted for the picker.
			activity.startDatePicker = DatePickerFactory.createDatePicker(activity, activity.dateSetListener,
					activity.startYear, activity.startMonth - 1, activity.startDay);
			activity.startDatePicker.show();
		}
		return true;
	}
}
