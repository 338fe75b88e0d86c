/*
 * Turns a tap on the history page's date field into the screen's date picker, passing 1 for the
 * start field and 2 for any other view. Every touch event is consumed, which keeps the field from
 * taking focus and raising the keyboard. Only ACTION_UP opens the picker, so one tap opens one
 * dialog.
 */
package fubao.android.ui.futures.listener;

import android.view.MotionEvent;
import android.view.View;

import fubao.android.R;
import fubao.android.ui.futures.FutureChartActivity;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * 历史页的起止日期框：点一下弹出日期选择（1 起始，2 结束），不弹键盘。
 */
@EBean
public class DateTouchListener implements View.OnTouchListener {

    @RootContext
    FutureChartActivity activity;

    DateTouchListener() {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.showDatePicker(v.getId() == R.id.startdate ? 1 : 2);
        }
        return true;
    }
}
