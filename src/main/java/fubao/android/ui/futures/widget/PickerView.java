/*
 * A two-field hour and minute picker, each field an EditText flanked by a decrement and an
 * increment button. Button clicks go through onClick to increment or decrement, which parse the
 * field's current text, step it with wrap-around and write it back through setHour or setMinute.
 * Type code 1 selects the hour field and 2 the minute field throughout. checkInput validates typed
 * text, and getTime reads both fields back as "hour:minute".
 */
package fubao.android.ui.futures.widget;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import fubao.android.R;
import fubao.android.util.StringUtils;
import fubao.android.util.ToastUtils;
import fubao.android.ui.futures.util.FutureFormatter;

import java.util.Calendar;

public class PickerView extends LinearLayout implements View.OnClickListener {

  private ImageView hourDownButton;
  private ImageView hourUpButton;
  private EditText hourEdit;

  private ImageView minuteDownButton;
  private ImageView minuteUpButton;
  private EditText minuteEdit;

  public PickerView(Context context) {
    super(context);
    initViews(context);
  }

  public PickerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context);
  }

  /**
   * Initial values are written before the text watchers are attached, so setting the starting "00"
   * text never reaches them.
   */
  private void initViews(Context context) {
    LayoutInflater inflater = LayoutInflater.from(context);
    View rootView = inflater.inflate(R.layout.picker_view, null);

    // 时
    hourDownButton = (ImageView) rootView.findViewById(R.id.future_picker_ssj);
    hourUpButton = (ImageView) rootView.findViewById(R.id.future_picker_xsj);
    hourEdit = (EditText) rootView.findViewById(R.id.future_picker_edit);

    // 分
    minuteDownButton = (ImageView) rootView.findViewById(R.id.future_picker_ssj_2);
    minuteUpButton = (ImageView) rootView.findViewById(R.id.future_picker_xsj_2);
    minuteEdit = (EditText) rootView.findViewById(R.id.future_picker_edit_2);

    // init
    setHour(0);
    setMinute(0);

    // bind listener
    hourDownButton.setOnClickListener(this);
    hourUpButton.setOnClickListener(this);
    minuteDownButton.setOnClickListener(this);
    minuteUpButton.setOnClickListener(this);

    // data input change
    hourEdit.addTextChangedListener(new HourTextWatcher(this));

    minuteEdit.addTextChangedListener(new MinuteTextWatcher(this));

    addView(rootView);
  }

  /**
   * Steps the selected field up by one and wraps past the top. An hour of 23 becomes 0 and a
   * minute of 59 becomes 0. Returns the value written.
   */
  private int increment(int type) {
    Editable editable = null;
    int value = 0;

    if (type == 1) {
      editable = hourEdit.getText();
    } else {
      editable = minuteEdit.getText();
    }

    if (editable != null) {
      value = FutureFormatter.parseInt(editable.toString());
    }

    // Hours run 0 to 23, so only 0 to 22 can step up; anything higher resets to 0.
    if (type == 1) {
      if (value < 23) {
        value += 1;
        setHour(value);
      } else {
        setHour(0);
        value = 0;
      }
    }

    if (type == 2) {
      if (value < 59) {
        value += 1;
        setMinute(value);
      } else {
        setMinute(0);
        value = 0;
      }
    }

    return value;
  }

  /**
   * Mirror of increment. A value of 0 or below wraps to the top: hour 0 becomes 23, minute 0
   * becomes 59. Returns the value written.
   */
  private int decrement(int type) {
    Editable editable = null;
    int value = 0;

    if (type == 1) {
      editable = hourEdit.getText();
    } else {
      editable = minuteEdit.getText();
    }

    if (editable != null) {
      value = FutureFormatter.parseInt(editable.toString());
    }

    if (type == 1) {
      if (value > 0) {
        value -= 1;
        setHour(value);
      } else {
        setHour(23);
        value = 23;
      }
    }

    if (type == 2) {
      if (value > 0) {
        value -= 1;
        setMinute(value);
      } else {
        setMinute(59);
        value = 59;
      }
    }

    return value;
  }

  /**
   * Empty text is read as "0", so getTime never yields an empty part.
   */
  private String getHourText() {
    Editable editable = hourEdit.getText();
    return !StringUtils.isEmpty(editable) ? editable.toString() : "0";
  }

  /**
   * Hours must be 0 to 23 and minutes 0 to 59. Any type other than 1 or 2 is never valid.
   */
  private static boolean isValidTime(int value, int type) {
    return (type == 1 && value >= 0 && value < 24) || (type == 2 && value >= 0 && value < 60);
  }

  private String getMinuteText() {
    Editable editable = minuteEdit.getText();

    return !StringUtils.isEmpty(editable) ? editable.toString() : "0";
  }

  /**
   * Out-of-range input, for example 24, is shown as "00" rather than rejected.
   */
  private void setHour(int hour) {
    if (isValidTime(hour, 1)) {
      hourEdit.setText(FutureFormatter.toTwoDigits(hour));
    } else {
      String hourText = "00";
      hourEdit.setText(hourText);
    }
  }

  private void setMinute(int minute) {
    if (isValidTime(minute, 2)) {
      minuteEdit.setText(FutureFormatter.toTwoDigits(minute));
    } else {
      String minuteText = "00";
      minuteEdit.setText(minuteText);
    }
  }

  /**
   * Joins the raw field texts, so the result can be unpadded. Hour "09" with an empty minute field
   * gives "09:0".
   */
  public final String getTime() {
    StringBuffer sb = new StringBuffer();

    sb.append(getHourText()).append(":").append(getMinuteText());

    return sb.toString();
  }

  /**
   * A -1 in either argument replaces both fields with the current clock time. setTime(5, -1)
   * ignores the 5.
   */
  public final void setTime(int hour, int minute) {
    if (hour == -1 || minute == -1) {
      Calendar cal = Calendar.getInstance();
      cal.setTimeInMillis(System.currentTimeMillis());
      setHour(cal.get(Calendar.HOUR_OF_DAY));
      setMinute(cal.get(Calendar.MINUTE));
    } else {
      setHour(hour);
      setMinute(minute);
    }
  }

  /**
   * Checks typed text for the given field and corrects or resets it in place.
   */
  public final void checkInput(String inputStr, int type) {
    // A three-character entry with a leading zero is shortened. "015" becomes "15" before the
    // range check below.
    if (inputStr.length() == 3 && inputStr.startsWith("0")) {
      inputStr = inputStr.substring(1);
      if (type == 1) {
        hourEdit.setText(inputStr);
      } else {
        minuteEdit.setText(inputStr);
      }
    }

    // A valid single digit is padded and the cursor moved to the end, so "7" becomes "07" with the
    // selection at index 2. A valid two-character entry is left as typed.
    if (inputStr.length() < 3 && isValidTime(FutureFormatter.parseNumber(inputStr), type)) {
      if (inputStr.length() == 1) {
        if (type == 1) {
          hourEdit.setText("0" + inputStr);
          hourEdit.setSelection(2);
        } else {
          minuteEdit.setText("0" + inputStr);
          minuteEdit.setSelection(2);
        }
      }
    } else {
      // tips && set default value
      ToastUtils.show(getContext(), "数据输入不规范", Toast.LENGTH_SHORT);
      // Invalid or too-long input, such as "123" or "75" for minutes, resets the field to "0".
      // Refocusing with select-all on focus lets the next keystroke replace it.
      if (type == 1) {
        hourEdit.clearFocus();
        hourEdit.setText("0");
        hourEdit.requestFocus();
        hourEdit.setSelectAllOnFocus(true);
      } else {
        minuteEdit.clearFocus();
        minuteEdit.setText("0");
        minuteEdit.requestFocus();
        minuteEdit.setSelectAllOnFocus(true);
      }
    }
  }

  @Override
  public void onClick(View view) {
    // The return values of increment and decrement are not used here. Only the text written into
    // the field matters.
    switch (view.getId()) {
      case R.id.future_picker_ssj:
        decrement(1);
        break;
      case R.id.future_picker_xsj:
        increment(1);
        break;
      case R.id.future_picker_ssj_2:
        decrement(2);
        break;
      case R.id.future_picker_xsj_2:
        increment(2);
        break;
      default:
        break;
    }
  }
}
