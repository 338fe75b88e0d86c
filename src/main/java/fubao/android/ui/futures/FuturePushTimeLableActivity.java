/*
 * Screen for editing an alarm's label text. It listens to its own EditText and shows the clear
 * button only while there is text, clears the text on a click, and shows a toast while the text is
 * longer than 30 characters. On any finish, including a back-key press, it returns the current
 * text under the extra "back" with result code 30.
 */
package fubao.android.ui.futures;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import fubao.android.R;
import fubao.android.util.StringUtils;
import fubao.android.util.ToastUtils;
import fubao.android.ui.BaseActivity;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.future_push_lable)
public class FuturePushTimeLableActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

	@Extra("label")
	String label;
	@ViewById(R.id.future_push_time_edit)
	EditText editText;
	@ViewById(R.id.future_push_time_imagedelete)
	ImageButton deleteButton;

	@Override
	public void afterTextChanged(Editable s) {
		// Uses the same visibility rule as onTextChanged, so the clear button follows the text
		// both during and after an edit.
		if (!StringUtils.isEmpty(s) && s.toString().length() > 0) {
			deleteButton.setVisibility(View.VISIBLE);
		} else {
			deleteButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Finishes on the down press of back, before the framework handles the key; finish is what
		// sends the result.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
			this.finish();
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void finish() {
		Intent intent = new Intent();
		Editable editable = editText.getText();
		// If the text is null, no extra is set and the caller gets an intent without a label.
		if (editable != null) {
			intent.putExtra("back", editable.toString());
		}
		// Result code 30 is sent whatever the text is, even if it is unchanged or empty.
		setResult(30, intent);
		super.finish();
	}

	@Override
	public void onClick(View v) {
		// The subclass registers this activity as the click listener of the clear button, so a
		// click there empties the field.
		editText.setText("");
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Warns on each change while the text is past 30 characters but does not cut it, so a
		// longer label can still be returned.
		if (!StringUtils.isEmpty(s) && s.toString().length() > 30) {
			ToastUtils.show(this, "输入字数为30内", Toast.LENGTH_SHORT);
		}

		if (!StringUtils.isEmpty(s) && s.toString().length() > 0) {
			deleteButton.setVisibility(View.VISIBLE);
		} else {
			deleteButton.setVisibility(View.GONE);
		}
	}
}
