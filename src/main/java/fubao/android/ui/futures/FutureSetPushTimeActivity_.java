/*
 * Subclass that wires FutureSetPushTimeActivity at runtime. onCreate reads the intent extras into
 * position and pushAlarm and creates both presenters before super.onCreate, then sets the layout.
 * Each setContentView override notifies the view-change listener, and onViewChanged binds every
 * view field by id and only then calls afterViews. That order means afterViews sees the extras,
 * presenters and views already set.
 */
package fubao.android.ui.futures;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fubao.android.R;
import fubao.android.model.push.PushAlarm;
import fubao.android.ui.futures.handler.PushTimePresenter_;
import fubao.android.ui.futures.presenter.AlarmPresenter_;
import fubao.android.ui.futures.widget.PickerView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FutureSetPushTimeActivity_
        extends FutureSetPushTimeActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // This notifier is current while super.onCreate runs, so the registration below lands in
        // it; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        alarmPresenter = AlarmPresenter_.getInstance_(this);
        mPresenter = PushTimePresenter_.getInstance_(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.future_add_push_time);
    }

    private void injectExtras_() {
        // Missing extras or keys leave the field defaults: position -1 and pushAlarm null.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("position")) {
                position = extras_.getInt("position");
            }
            if (extras_.containsKey("pushAlarm")) {
                pushAlarm = ((PushAlarm) extras_.getSerializable("pushAlarm"));
            }
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // onBackPressed exists from SDK 5 on; below that, the first back key press (repeat count
        // 0) is routed to it by hand.
        if (SdkVersionHelper.getSdkInt() < 5
                && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // A view missing from the layout comes back as null from findViewById.
        future_push_time_pzs = ((TextView) hasViews.findViewById(R.id.future_push_time_pzs));
        future_push_time_delete = ((TextView) hasViews.findViewById(R.id.future_push_time_delete));
        futureFinally = ((Button) hasViews.findViewById(R.id.future_finally));
        item_1 = ((RelativeLayout) hasViews.findViewById(R.id.item_1));
        frame = ((RelativeLayout) hasViews.findViewById(R.id.frame));
        future_push_time_lable_2 = ((TextView) hasViews.findViewById(R.id.future_push_time_lable_2));
        pickerView = ((PickerView) hasViews.findViewById(R.id.picker_view));
        item_0 = ((RelativeLayout) hasViews.findViewById(R.id.item_0));
        afterViews();
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant fires onViewChanged, so a later call rebinds the views and
        // runs afterViews again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Replacing the intent re-reads its extras into position and pushAlarm; keys absent from
        // the new intent leave the old values.
        injectExtras_();
    }
}
