/*
 * Routes clicks on the push-time edit screen: finish and delete call the screen's saveAlarm with
 * act 0 or 2. The label and category rows open picker screens through startActivityForResult, with
 * request codes 1030 and 1020, and the edit screen handles their results. attach must be called
 * with that screen before the first click, because every branch uses it.
 */
package fubao.android.ui.futures.handler;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import fubao.android.R;
import fubao.android.model.entity.FutureCategory;
import fubao.android.ui.futures.FutureCategoryActivity_;
import fubao.android.ui.futures.FuturePushTimeLableActivity_;
import fubao.android.ui.futures.FutureSetPushTimeActivity;

import java.util.ArrayList;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * 推送时间编辑界面的点击：完成（保存）、标签、品种、删除。
 */
@EBean
public class PushTimePresenter implements View.OnClickListener {

    @RootContext
    Context context;

    private FutureSetPushTimeActivity activity;

    public void attach(FutureSetPushTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.future_finally) {
            // saveAlarm turns the add (0) into an update for an alarm that is already in the list.
            activity.saveAlarm(0);
        } else if (id == R.id.future_push_time_delete) {
            // Act 2 is the delete act, in AlarmPresenter's order of add, update, delete.
            activity.saveAlarm(2);
        } else if (id == R.id.item_0) {
            // 标签：返回 30 与 "back"
            Intent intent = new Intent(context, FuturePushTimeLableActivity_.class);
            // The current label is passed so the picker can start from it.
            intent.putExtra("label", activity.getLabel());
            activity.startActivityForResult(intent, 1030);
        } else if (id == R.id.item_1) {
            // 品种：返回 20 与 "list"（整张表，带选中标记）
            Intent intent = new Intent(context, FutureCategoryActivity_.class);
            // The categories travel as an ArrayList, which putExtra accepts as a Serializable.
            intent.putExtra("list", new ArrayList<FutureCategory>(activity.getCategories()));
            activity.startActivityForResult(intent, 1020);
        }
    }
}
