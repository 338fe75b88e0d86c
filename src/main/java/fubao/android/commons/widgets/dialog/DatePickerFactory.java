/*
 * Builds a DatePickerDialog at the given date and caps its picker at the current moment, so later
 * days cannot be chosen.
 */
package fubao.android.commons.widgets.dialog;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * Date pickers that cannot pick a day after today.
 */
public class DatePickerFactory {

	// month is 0-based, as DatePickerDialog takes it.
	public static DatePickerDialog createDatePicker(Context context, DatePickerDialog.OnDateSetListener listener,
			int year, int month, int day) {
		DatePickerDialog dialog = new DatePickerDialog(context, listener, year, month, day);
		// The cap is taken when the dialog is created, so it does not move while the dialog stays
		// open.
		dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
		return dialog;
	}
}
