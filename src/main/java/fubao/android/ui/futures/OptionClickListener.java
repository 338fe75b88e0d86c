/*
 * Sends clicks on the title-bar option buttons to the activity with the clicked view, so one
 * handler can tell the buttons apart.
 */
package fubao.android.ui.futures;

import android.view.View;

/**
 * 标题栏的选项按钮（添加 / 更多）。
 */
class OptionClickListener implements View.OnClickListener {

    private final FutureChartActivity_ activity;

    OptionClickListener(FutureChartActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onOptionClick(v);
    }
}
