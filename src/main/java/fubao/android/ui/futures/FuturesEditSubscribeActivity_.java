/*
 * Runtime subclass of FuturesEditSubscribeActivity. onCreate creates the presenter and adapter
 * before super.onCreate and then sets the layout. Each setContentView override triggers
 * onViewChanged, which binds the list view and confirm button, hooks the button's click to
 * onConfirmClick, and finally calls setupViews. So setupViews finds its views and beans already
 * set.
 */
package fubao.android.ui.futures;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import fubao.android.R;
import fubao.android.commons.widgets.MyExpandableListView;
import fubao.android.ui.futures.adapter.SubscribeAdapter_;
import fubao.android.ui.futures.presenter.SubscribePresenter_;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FuturesEditSubscribeActivity_
        extends FuturesEditSubscribeActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only while super.onCreate runs, so the registration goes to
        // it; the earlier one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        subscribePresenter = SubscribePresenter_.getInstance_(this);
        subscribeAdapter = SubscribeAdapter_.getInstance_(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.future_subscribe);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK 5 the platform does not call onBackPressed, so the first back press is routed
        // to it here.
        if (SdkVersionHelper.getSdkInt() < 5
                && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        listView = ((MyExpandableListView) hasViews.findViewById(R.id.expandablelistView));
        confirmButton = ((Button) hasViews.findViewById(R.id.future_finally));
        {
            View view = hasViews.findViewById(R.id.future_finally);
            // The click listener is attached only if the layout has a view with this id.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onConfirmClick();
                    }
                });
            }
        }
        setupViews();
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies, so a later call rebinds the views and runs
        // setupViews again, which recreates the lists.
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
}
