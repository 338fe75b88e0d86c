/*
 * A TextWatcher for the minute field that passes each non-empty edit to PickerView.checkInput with
 * field code 2; the two earlier callbacks do nothing.
 */
package fubao.android.ui.futures.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Checks the minute field of PickerView after each edit; an empty field is left for the user to
 * type into.
 */
final class MinuteTextWatcher implements TextWatcher {

  private final PickerView pickerView;

  MinuteTextWatcher(PickerView pickerView) {
    this.pickerView = pickerView;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override
  public void afterTextChanged(Editable s) {
    if (s != null && s.length() > 0) {
      // checkInput receives the whole field text after the edit, not only the changed part.
      pickerView.checkInput(s.toString(), 2);
    }
  }
}
