/*
 * Drives the chart screen's buttons around one stored K-line period. Clicks go through onClick to
 * showContractAt, selectPeriod or the screen's query, and each load disables the buttons that
 * started it. When data arrives, the screen calls onChartLoaded or onKLineLoaded to enable those
 * buttons again. If the option button has a tag, those methods also swap the title bar's progress
 * bar for it. Buttons are bound after creation and dropped by release, so every use checks for
 * null.
 */
package fubao.android.ui.futures.listener;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import fubao.android.R;
import fubao.android.model.futures.FutureContract;
import fubao.android.ui.futures.FutureChartActivity;
import fubao.android.util.ToastUtils;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * 合约图表页的按钮：上一个/下一个合约、K 线周期（日、周、月）、历史查询、标题栏的"更多"菜单，
 * 以及标题栏里选项按钮和进度条的切换。一次加载进行中，触发它的按钮不可用，数据到了再恢复。
 */
@EBean
public class ChartConfig implements View.OnClickListener {

    /** K 线周期，取值同按钮 id 的后缀：日 3、周 1、月 2 */
    public static final int PERIOD_DAY = 3;
    public static final int PERIOD_WEEK = 1;
    public static final int PERIOD_MONTH = 2;

    @RootContext
    FutureChartActivity activity;

    private TextView previousButton, nextButton;
    private TextView dayButton, weekButton, monthButton;
    private TextView leftButton, rightButton;
    /**
     * Starts on the day period, so K lines load daily bars until another period is chosen.
     */
    private int period = PERIOD_DAY;
    private AlertDialog optionDialog;

    ChartConfig() {
    }

    public int getPeriod() {
        return period;
    }

    public void bindButtons(TextView previous, TextView next) {
        previousButton = previous;
        nextButton = next;
    }

    public void setPeriodButtons(TextView day, TextView week, TextView month) {
        dayButton = day;
        weekButton = week;
        monthButton = month;
        // The period buttons show the stored period as soon as they are bound.
        markPeriod();
    }

    public void setPageButtons(TextView left, TextView right) {
        leftButton = left;
        rightButton = right;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.soso:
                activity.submitQuery();
                break;
            case R.id.previous:
                // Steps relative to the screen's current position in the contract list;
                // showContractAt checks the bounds.
                showContractAt(activity.getPosition() - 1);
                break;
            case R.id.next:
                showContractAt(activity.getPosition() + 1);
                break;
            case R.id.day_3:
                selectPeriod(PERIOD_DAY);
                break;
            case R.id.week_1:
                selectPeriod(PERIOD_WEEK);
                break;
            case R.id.month_2:
                selectPeriod(PERIOD_MONTH);
                break;
            default:
                break;
        }
    }

    /** 换到看板列表里的另一个合约，当前页重新加载 */
    private void showContractAt(int position) {
        List<FutureContract> contracts = activity.getContractList();
        // A missing list is reported as being at the first contract, the same as stepping below 0.
        if (contracts == null || position < 0) {
            ToastUtils.show(activity, "已经是第一个合约", Toast.LENGTH_SHORT);
            return;
        }
        if (position >= contracts.size()) {
            ToastUtils.show(activity, "已经是最后一个合约", Toast.LENGTH_SHORT);
            return;
        }
        FutureContract contract = contracts.get(position);
        // Left and right stay disabled until onKLineLoaded, and previous and next until
        // onChartLoaded.
        setEnabled(false, previousButton, nextButton, leftButton, rightButton);
        // The old contract's refresh is stopped and its data cleared before anything is reloaded
        // for the new one.
        activity.cancelRefresh();
        activity.setPosition(position);
        activity.setContract(contract);
        activity.clearData();
        activity.showTitle(contract.getName());
        // Reloads whichever tab is showing, so the user stays on the same page.
        activity.switchTab(activity.getCurrentTab());
    }

    private void selectPeriod(int newPeriod) {
        // Tapping the current period again does nothing once bars are loaded; with no bars it
        // reloads, for example after a failed load.
        if (newPeriod == period && !activity.getKLineItems().isEmpty()) {
            return;
        }
        period = newPeriod;
        markPeriod();
        setEnabled(false, dayButton, weekButton, monthButton);
        // Clearing the items also marks the K-line page as waiting, since
        // FuturesDataLoader.headerTab checks for an empty list.
        activity.getKLineItems().clear();
        // Tab 1 is the K-line page; switching to it loads bars for the new period.
        activity.switchTab(1);
    }

    private void markPeriod() {
        // Only dayButton is checked because setPeriodButtons binds all three together and release
        // clears them together.
        if (dayButton != null) {
            dayButton.setSelected(period == PERIOD_DAY);
            weekButton.setSelected(period == PERIOD_WEEK);
            monthButton.setSelected(period == PERIOD_MONTH);
        }
    }

    /** 已自选时的"更多"：预警设置或删除自选 */
    public void handleOptionClick(View optionButton) {
        optionDialog = new AlertDialog.Builder(activity)
                .setItems(new String[] { "预警设置", "删除自选" }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 opens the alert setting; any other index removes the contract
                        // from the user's list.
                        if (which == 0) {
                            activity.openDetail();
                        } else {
                            activity.onRemoveClick();
                        }
                    }
                }).create();
        optionDialog.show();
    }

    /** K 线数据到了（成功或失败）：周期和翻页按钮恢复；当前页是 tab 时收起标题栏的进度条 */
    public void onKLineLoaded(int tab) {
        setEnabled(true, dayButton, weekButton, monthButton, leftButton, rightButton);
        if (activity.getCurrentTab() == tab) {
            showOptionButton();
        }
    }

    /** 分时数据到了：上一个/下一个按钮恢复；当前页不是 tab（它等自己的数据）时收起进度条 */
    public void onChartLoaded(int tab) {
        setEnabled(true, previousButton, nextButton);
        if (activity.getCurrentTab() != tab) {
            showOptionButton();
        }
    }

    /** 选项按钮有了状态（updateOptionButton 设过 tag）才换下进度条 */
    private void showOptionButton() {
        View option = activity.findViewById(R.id.future_option);
        // The tag marks that the option button's state is known; without it the progress bar
        // stays.
        if (option != null && option.getTag() != null) {
            option.setVisibility(View.VISIBLE);
            activity.findViewById(R.id.progress_optional).setVisibility(View.GONE);
        }
    }

    private static void setEnabled(boolean enabled, TextView... buttons) {
        for (TextView button : buttons) {
            if (button != null) {
                button.setEnabled(enabled);
            }
        }
    }

    public void release() {
        // An open dialog is dismissed before the reference is dropped, since it belongs to the
        // activity's window.
        if (optionDialog != null && optionDialog.isShowing()) {
            optionDialog.dismiss();
        }
        optionDialog = null;
        // After this, setEnabled and markPeriod skip the nulls, so late load callbacks do nothing
        // to the buttons.
        previousButton = nextButton = dayButton = weekButton = monthButton = leftButton = rightButton = null;
    }
}
