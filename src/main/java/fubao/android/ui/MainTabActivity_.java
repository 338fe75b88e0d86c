/*
 * Concrete activity that fills MainTabActivity's annotated fields and wires its view callback.
 * onCreate injects the resources, the fromPush extra, the notification service and the ad config
 * bean before the base onCreate runs, then sets the layout. setContentView then notifies
 * onViewChanged, which binds tabHost and calls initTabs. setIntent injects the extras again, so
 * pushMessage follows the latest intent.
 */
package fubao.android.ui;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import fubao.android.R;
import fubao.android.model.push.PushMessage;
import fubao.android.ui.news.config.AdConfigLoader;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainTabActivity_
    extends MainTabActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier while the base onCreate runs and restores the previous
        // one afterwards, so the listener registered here lands on this instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Must come before super.onCreate so the fields are ready during base setup.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after super.onCreate, so BaseActivity has already pushed this activity and
        // checked its class name before any views or tabs exist.
        setContentView(R.layout.main_tab);
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        exitToastMessage = resources_.getString(R.string.toast_exit_show_message);
        tabTitles = resources_.getStringArray(R.array.main_tab_indicator_title_array);
        injectExtras_();
        notificationManager = ((NotificationManager) getSystemService(NOTIFICATION_SERVICE));
        adRepository = AdConfigLoader.getInstance(this);
    }

    @Override
    public final boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Below SDK 5 the framework does not send the back key to onBackPressed, so a first,
        // non-repeated back press calls it here.
        if ((SdkVersionHelper.getSdkInt()<5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
    public final void onViewChanged(HasViews hasViews) {
        // tabHost must be bound before initTabs, which calls setup on it.
        tabHost = ((FragmentTabHost) hasViews.findViewById(android.R.id.tabhost));
        initTabs();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // pushMessage is replaced only when the key is present, so an intent without it keeps
            // the earlier value.
            if (extras_.containsKey("fromPush")) {
                pushMessage = ((PushMessage) extras_.getSerializable("fromPush"));
            }
        }
    }

}
