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

    /** Act codes of FutureSetPushTimeActivity.saveAlarm / AlarmPresenter.save. */
    public static final int ACT_ADD = 0;
    public static final int ACT_DELETE = 2;

    public static final int REQUEST_LABEL = 1030;
    public static final int REQUEST_CATEGORY = 1020;

    @RootContext
    Context context;

    private FutureSetPushTimeActivity activity;

    public void attach(FutureSetPushTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.future_finally) {
            // saveAlarm turns an add into an update for an alarm that is already in the list.
            activity.saveAlarm(ACT_ADD);
        } else if (id == R.id.future_push_time_delete) {
            activity.saveAlarm(ACT_DELETE);
        } else if (id == R.id.item_0) {
            // 标签：返回 30 与 "back"
            Intent intent = new Intent(activity, FuturePushTimeLableActivity_.class);
            intent.putExtra("label", activity.getLabel());
            activity.startActivityForResult(intent, REQUEST_LABEL);
        } else if (id == R.id.item_1) {
            // 品种：返回 20 与 "list"（整张表，带选中标记）
            ArrayList<FutureCategory> list = new ArrayList<FutureCategory>();
            if (activity.getFuture_pz() != null) {
                list.addAll(activity.getFuture_pz());
            }
            Intent intent = new Intent(activity, FutureCategoryActivity_.class);
            intent.putExtra("list", list);
            activity.startActivityForResult(intent, REQUEST_CATEGORY);
        }
    }
}
