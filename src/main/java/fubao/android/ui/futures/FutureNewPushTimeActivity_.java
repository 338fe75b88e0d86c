/*
 * Subclass that supplies FutureNewPushTimeActivity's injected service and view fields and hooks up
 * its add button. onCreate sets pushTimeService from PushTimeServiceFactory before the parent's
 * onCreate uses it, and then sets the layout. Each setContentView overload fires the notifier,
 * which calls onViewChanged to bind the list, the button and the image and then run setupViews.
 */
package fubao.android.ui.futures;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import fubao.android.R;
import fubao.android.ui.futures.service.PushTimeServiceFactory;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FutureNewPushTimeActivity_ extends FutureNewPushTimeActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Must be assigned before super.onCreate, which calls setActivity on this service.
        pushTimeService = PushTimeServiceFactory.getInstance_(this);
        super.onCreate(savedInstanceState);
        // The previous notifier is restored before setContentView runs, but setContentView
        // notifies through this activity's own notifier field, where onCreate registered the
        // listener.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.future_push_list);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5 a first back press, not a repeat, is turned into onBackPressed here;
        // on later levels the platform does this itself.
        if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        pushTimeListView = ((ListView) hasViews.findViewById(R.id.future_push_time_listview));
        addOptionButton = ((Button) hasViews.findViewById(R.id.future_add_option));
        noPushTimeImage = ((ImageView) hasViews.findViewById(R.id.future_no_pushtime));
        View addOptionView = hasViews.findViewById(R.id.future_add_option);
        if (addOptionView != null) {
            addOptionView.setOnClickListener(new AddPushTimeClickListener(this));
        }
        // setupViews runs only after all three fields are bound, because it uses the list view.
        setupViews();
    }
}
