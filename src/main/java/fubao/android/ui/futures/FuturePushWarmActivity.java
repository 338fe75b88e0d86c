/*
 * Screen for setting alerts on one futures contract, with an up/down threshold, a price-up
 * threshold and a price-down threshold, each with a check box and an edit box. Touching an edit
 * box checks its box, and each change of a check box unchecks the other two boxes whose text is
 * empty. showSettings fills the fields from saved settings. submitSettings builds a
 * WarmSettingRequest from the contract code and each checked, non-empty threshold and passes it to
 * WarmService, or shows a toast when no threshold qualifies.
 */
package fubao.android.ui.futures;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import fubao.android.R;
import fubao.android.model.futures.FutureContract;
import fubao.android.model.push.WarmSetting;
import fubao.android.util.StringUtils;
import fubao.android.util.ToastUtils;
import fubao.android.ui.BaseActivity;
import fubao.android.ui.futures.service.WarmService;
import fubao.com.socket.message.request.WarmSettingRequest;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.future_push_warm)
public class FuturePushWarmActivity extends BaseActivity implements View.OnTouchListener {

	@ViewById(R.id.future_warm_check_1)
	CheckBox upDownCheck;
	@ViewById(R.id.future_warm_check_2)
	CheckBox priceUpCheck;
	@ViewById(R.id.future_warm_check_4)
	CheckBox priceDownCheck;
	@ViewById(R.id.future_warm_edit_1)
	EditText upDownEdit;
	@ViewById(R.id.future_warm_edit_2)
	EditText priceUpEdit;
	@ViewById(R.id.future_warm_edit_4)
	EditText priceDownEdit;
	@ViewById(R.id.future_warm_name)
	TextView nameText;
	@ViewById(R.id.future_warm_price)
	TextView priceText;
	@ViewById(R.id.future_warm_zdf)
	TextView changeText;
	@ViewById(R.id.future_option)
	Button optionButton;

	@Extra("data")
	FutureContract warmData;
	@Bean
	WarmService warmService;

	/**
	 * Set in submitSettings to record whether any threshold went into the request; onResume also
	 * clears it.
	 */
	private boolean settingChanged;

	/**
	 * Unchecks each box whose paired text is empty; boxes with text are left as they are and are
	 * never checked here.
	 */
	private static void uncheckEmptyBoxes(String editText1, String editText2, CheckBox box1, CheckBox box2) {
		if (StringUtils.isEmpty(editText1)) {
			box1.setChecked(false);
		}

		if (StringUtils.isEmpty(editText2)) {
			box2.setChecked(false);
		}
	}

	@CheckedChange({ R.id.future_warm_check_1, R.id.future_warm_check_2, R.id.future_warm_check_4 })
	final void onSettingCheckedChanged(CompoundButton checkBox, boolean isChecked) {
		// Only the two other boxes are cleaned up. For example, checking the first box while the
		// price-up text is "5" and the price-down text is empty keeps price-up checked and
		// unchecks price-down.
		if (checkBox.getId() == R.id.future_warm_check_1) {
			uncheckEmptyBoxes(priceUpEdit.getText().toString(), priceDownEdit.getText().toString(), priceUpCheck, priceDownCheck);
			if (isChecked) {
				upDownEdit.requestFocus();
			}
			// Sets the box to the state it already has; CompoundButton does not notify its
			// listener when the value is unchanged, so this does not loop.
			upDownCheck.setChecked(isChecked);
		} else if (checkBox.getId() == R.id.future_warm_check_2) {
			uncheckEmptyBoxes(upDownEdit.getText().toString(), priceDownEdit.getText().toString(), upDownCheck, priceDownCheck);
			if (isChecked) {
				priceUpEdit.requestFocus();
			}
			priceUpCheck.setChecked(isChecked);
		} else {
			uncheckEmptyBoxes(upDownEdit.getText().toString(), priceUpEdit.getText().toString(), upDownCheck, priceUpCheck);
			if (isChecked) {
				priceDownEdit.requestFocus();
			}
			priceDownCheck.setChecked(isChecked);
		}
	}

	public void showSettings(final WarmSetting warmSetting) {
		// Only non-null settings overwrite a field and check its box; a null setting leaves that
		// field's text and check state as they are.
		if (warmSetting.getUpDownSetting() != null) {
			upDownEdit.setText(warmSetting.getUpDownSetting());
			upDownCheck.setChecked(true);
		}
		if (warmSetting.getPriceDownSetting() != null) {
			priceDownEdit.setText(warmSetting.getPriceDownSetting());
			priceDownCheck.setChecked(true);
		}
		if (warmSetting.getPriceUpSetting() != null) {
			priceUpEdit.setText(warmSetting.getPriceUpSetting());
			priceUpCheck.setChecked(true);
		}
	}

	@Click(R.id.future_option)
	final void submitSettings() {
		if (warmData == null) {
			return;
		}
		if (warmData == null) {
			ToastUtils.show(getBaseContext(), "code为空", Toast.LENGTH_SHORT);
			return;
		}
		String upDown, priceUp, priceDown;
		upDown = upDownEdit.getText().toString();
		priceUp = priceUpEdit.getText().toString();
		priceDown = priceDownEdit.getText().toString();
		WarmSettingRequest warmRequest = new WarmSettingRequest();
		// The code is set even when no threshold ends up in the request.
		warmRequest.setCode(warmData.getCode());
		settingChanged = false;
		// A threshold counts only when its box is checked and its text is non-empty. For example,
		// price-up checked but blank is left out, and if all three are left out nothing is sent.
		if (upDownCheck.isChecked() && !StringUtils.isEmpty(upDown)) {
			warmRequest.setUpDownSetting(upDown);
			settingChanged = true;
		}
		if (priceUpCheck.isChecked() && !StringUtils.isEmpty(priceUp)) {
			warmRequest.setPriceUpSetting(priceUp);
			settingChanged = true;
		}
		if (priceDownCheck.isChecked() && !StringUtils.isEmpty(priceDown)) {
			warmRequest.setPriceDownSetting(priceDown);
			settingChanged = true;
		}
		// settingChanged is reset above, so each tap judges only its own thresholds.
		if (settingChanged) {
			warmService.submit(warmRequest);
		} else {
			ToastUtils.show(getBaseContext(), "请填写参数", Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected void onDestroy() {
		// The service is released before the activity's own teardown.
		warmService.destroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		settingChanged = false;
		super.onResume();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Reacts only to the first touch; returning false lets the edit box handle the event as
		// usual, so it still takes focus.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int id = view.getId();

			if (id == R.id.future_warm_edit_1) {
				// If the box was unchecked, setChecked fires the checked-change listener, which
				// runs the same cleanup of the other two boxes again.
				upDownCheck.setChecked(true);
				uncheckEmptyBoxes(priceUpEdit.getText().toString(), priceDownEdit.getText().toString(), priceUpCheck, priceDownCheck);
			} else if (id == R.id.future_warm_edit_2) {
				priceUpCheck.setChecked(true);
				uncheckEmptyBoxes(upDownEdit.getText().toString(), priceDownEdit.getText().toString(), upDownCheck, priceDownCheck);
			} else {
				priceDownCheck.setChecked(true);
				uncheckEmptyBoxes(upDownEdit.getText().toString(), priceUpEdit.getText().toString(), upDownCheck, priceUpCheck);
			}
		}
		return false;
	}
}
