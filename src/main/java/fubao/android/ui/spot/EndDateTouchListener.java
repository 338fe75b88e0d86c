/*
 * Opens a date picker when the end-date box is touched. It sets selectedIndex to 2, so
 * DateSetHandler writes the chosen date back to the end fields.
 */
package fubao.android.ui.spot;

import android.view.MotionEvent;
import android.view.View;

import fubao.android.commons.widgets.dialog.DatePickerFactory;

/**
 * 点结束日期框时弹出日期选择（不弹键盘），初值为框中日期（start* 字段，见 DateSetHandler）。
 */
public class EndDateTouchListener implements View.OnTouchListener {

	private final SpotTrendChartActivity activity;

	public EndDateTouchListener(SpotTrendChartActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Only the finger-up event opens the picker; returning true for every event consumes the
		// touch, so the box doesn't take the touch itself.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.selectedIndex = 2;
			// The picker is seeded from endYear, endMonth and endDay; endMonth is stored
			// one-based, so one is subtracted for the picker.
			activity.endDatePicker = DatePickerFactory.createDatePicker(activity, activity.dateSetListener,
					activity.endYear, activity.endMonth - 1, activity.endDay);
			activity.endDatePicker.show();
		}
		return true;
	}
}
