/*
 * Edits one push alarm: its label, a time from the picker, and a set of picked future categories.
 * afterViews fills the screen from the pushAlarm extra, or from defaults when it is absent.
 * saveAlarm writes the screen back into pushAlarm and hands it with an action number to
 * alarmPresenter. finish returns pushAlarm, position and resultCode to the caller. The categories
 * list is shared state: it starts as FutureFormatter.categories and is replaced by the list that
 * result code 20 brings back, so saveAlarm reads whichever picks came last.
 */
package fubao.android.ui.futures;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import fubao.android.R;
import fubao.android.model.push.PushAlarm;
import fubao.android.model.entity.FutureCategory;
import fubao.android.util.StringUtils;
import fubao.android.util.ToastUtils;
import fubao.android.ui.BaseActivity;
import fubao.android.ui.futures.util.FutureFormatter;
import fubao.android.ui.futures.handler.PushTimePresenter;
import fubao.android.ui.futures.presenter.AlarmPresenter;
import fubao.android.ui.futures.widget.PickerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.future_add_push_time)
public class FutureSetPushTimeActivity extends BaseActivity {

    @ViewById(R.id.future_finally)
    Button futureFinally;
    @ViewById(R.id.picker_view)
    PickerView pickerView;
    @Bean
    PushTimePresenter mPresenter;
    @Bean
    AlarmPresenter alarmPresenter;
    @ViewById(R.id.item_1)
    RelativeLayout item_1;
    @ViewById(R.id.item_0)
    RelativeLayout item_0;
    @ViewById(R.id.future_push_time_lable_2)
    TextView future_push_time_lable_2;
    @ViewById(R.id.future_push_time_delete)
    TextView future_push_time_delete;
    @ViewById(R.id.future_push_time_pzs)
    TextView future_push_time_pzs;
    @ViewById(R.id.frame)
    RelativeLayout frame;
    @Extra("pushAlarm")
    PushAlarm pushAlarm;
    /**
     * Stays -1 unless the caller passes a "position" extra; -1 hides the delete view and keeps
     * saveAlarm from turning act 0 into 1.
     */
    @Extra("position")
    int position = -1;
    private List<FutureCategory> categories = new ArrayList<FutureCategory>();
    /**
     * Sent back by finish; callers get 400 unless setResultCode ran first.
     */
    private int resultCode = 400;

    /**
     * 保存添加的设定
     */
    public final void saveAlarm(int act) {
        // With no alarm passed in, a fresh one is built here, so the setters below never meet
        // null.
        if (pushAlarm == null) pushAlarm = new PushAlarm();
        CharSequence charSequence = future_push_time_lable_2.getText();
        if (charSequence != null) {
            pushAlarm.setLabel(charSequence.toString());
        }
        pushAlarm.setPushTime(pickerView.getTime());
        // isPush is defaulted to true only when unset, so an existing alarm keeps its on or off
        // state.
        if (pushAlarm.getIsPush() == null) {
            pushAlarm.setIsPush(true);
        }
        // Each picked category adds its code and a comma: picks "A" and "B" give "A,B,".
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getIsPinked()) {
                stringBuffer = stringBuffer.append(categories.get(i).getCode() + ",");
            }
        }
        // A length above 1 needs at least one pick with a non-empty code; with none, nothing is
        // saved and a toast asks the user to choose a category.
        if (stringBuffer.length() > 1) {
            String subCode = FutureFormatter.joinCodes(stringBuffer);
            pushAlarm.setCode(subCode);
            // When a position was passed in, an act of 0 goes on as 1; other act values go through
            // unchanged.
            if (position != -1 && act == 0) {
                act = 1;
            }
            alarmPresenter.save(act, pushAlarm);
        } else {
            ToastUtils.showToast(this, "请选择品种", Toast.LENGTH_SHORT);
        }

    }

    @AfterViews
    final void afterViews() {
        mPresenter.attach(this);
        alarmPresenter.attach(this);
        futureFinally.setOnClickListener(mPresenter);
        item_1.setOnClickListener(mPresenter);
        item_0.setOnClickListener(mPresenter);
        future_push_time_delete.setOnClickListener(mPresenter);
        // Takes the shared FutureFormatter list itself and clears every isPinked flag, so only the
        // codes stored in pushAlarm end up ticked below.
        categories = FutureFormatter.categories;
        for (FutureCategory category : categories) {
            category.setIsPinked(false);
        }
        if (pushAlarm != null) {
            if (pushAlarm.getLabel() != null) {
                String label = pushAlarm.getLabel().trim();
                if (!StringUtils.isEmpty(label)) {
                    future_push_time_lable_2.setText(label);
                }
            }

            String code = pushAlarm.getCode();
            if (code != null) {
                // String.split drops trailing empty parts, so "A,B," and "A,B" both show a count
                // of 2.
                String[] codeArr = code.split(",");
                future_push_time_pzs.setText(codeArr.length + "");
                for (FutureCategory category : categories) {
                    // Matches the comma-separated parts of the stored code.
                    if (Arrays.asList(codeArr).contains(category.getCode())) {
                        category.setIsPinked(true);				// true 选中，false没有选中
                    }
                }
            }
        }
        // -1, -1 is passed both for a new alarm and when parsePushTime returns null for the stored
        // time.
        if (pushAlarm == null) {
            pickerView.setTime(-1, -1);
        } else {
            int[] pairInt = FutureFormatter.parsePushTime(pushAlarm.getPushTime());
            if (pairInt == null) {
                pickerView.setTime(-1, -1);
            } else {
                pickerView.setTime(pairInt[0], pairInt[1]);
            }
        }

        if (position == -1) {
            future_push_time_delete.setVisibility(View.GONE);
        }
    }

    public final void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 监听返回键
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Any back-key event other than ACTION_UP, normally the down press, calls finish, and
            // the event still goes on to super.
            if (event.getAction() != KeyEvent.ACTION_UP) {
                finish();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public final PushAlarm getPushAlarm() {
        return pushAlarm;
    }

    public final List<FutureCategory> getCategories() {
        return categories;
    }

    @Override
    public void finish() {
        // The result carries pushAlarm and position, so the caller can tell which list entry
        // changed.
        Intent mIntent = new Intent();
        mIntent.putExtra("pushAlarm", pushAlarm);
        mIntent.putExtra("position", position);
        setResult(resultCode, mIntent);
        super.finish();
    }

    public final String getLabel() {
        // Returns an empty string when the label view has no text.
        return future_push_time_lable_2.getText() != null ? future_push_time_lable_2.getText().toString() : "";
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on the result code, not requestCode: 20 brings a category list under "list",
        // 30 a label under "back", and RESULT_OK does nothing.
        switch (resultCode) {
            case Activity.RESULT_OK:
                break;
            case 20:
                Bundle bundle = data.getExtras();
                List<FutureCategory> newFutureCategories = (List<FutureCategory>) bundle.getSerializable("list");
                if (newFutureCategories != null) {
                    // The returned list replaces categories, so saveAlarm reads the picks made on
                    // the other screen.
                    categories = newFutureCategories;
                    // Counts the picked entries for the count view; three picked gives "3".
                    int count = 0;
                    for (FutureCategory category : newFutureCategories) {
                        if (category.getIsPinked()) {
                            count++;
                        }
                    }
                    future_push_time_pzs.setText(count + "");
                }
                break;
            case 30:
                // An empty or null "back" value leaves the current label in place.
                String back = data.getExtras().getString("back");
                if (!StringUtils.isEmpty(back)) {
                    future_push_time_lable_2.setText(back);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches the alarm presenter before super.onDestroy tears the activity down.
        alarmPresenter.detach();
        super.onDestroy();
    }

}
