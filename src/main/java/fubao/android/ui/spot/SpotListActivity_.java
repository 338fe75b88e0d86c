/*
 * Extends SpotListActivity with the setup its annotations ask for: it reads the mvid and mvName
 * extras, creates the controller and the click listener, binds the view fields and calls
 * initViews. onCreate installs a private OnViewChangedNotifier while init_ registers this activity
 * on it, restores the old notifier, and then sets the layout. Each setContentView override fires
 * the notifier, which runs onViewChanged and through it initViews. setIntent re-reads the extras,
 * so a new intent updates the fields.
 */
package fubao.android.ui.spot;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import fubao.android.R;
import fubao.android.commons.widgets.viewpagerindicator.TabPageIndicator;
import fubao.android.ui.spot.controller.SpotListControllerFactory;
import fubao.android.ui.spot.listeners.SpotItemClickListenerFactory;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SpotListActivity_
    extends SpotListActivity
    implements HasViews, OnViewChangedListener
{


    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras and helpers are ready before super.onCreate runs. setContentView comes after the
        // notifier is restored, so view binding and initViews run last.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.spot_list_layout);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readExtras();
        itemClickListener = SpotItemClickListenerFactory.getInstance_(this);
        spotController = SpotListControllerFactory.getInstance_(this);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // On SDK versions below 5, the first back press is routed to onBackPressed by hand; the
        // event still goes to the parent handler afterwards.
        if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        titleText = ((TextView) hasViews.findViewById(R.id.spot_title_text));
        addPushButton = ((Button) hasViews.findViewById(R.id.add_push_btn));
        titleIndicator = ((TabPageIndicator) hasViews.findViewById(R.id.spot_list_title_indicator));
        viewPager = ((ViewPager) hasViews.findViewById(R.id.spot_list_vpager));
        // The click listener is attached only when the layout contains the button.
        View view_add_push_btn = hasViews.findViewById(R.id.add_push_btn);
        if (view_add_push_btn!= null) {
            view_add_push_btn.setOnClickListener(new AddPushClickListener(this));
        }
        // initViews runs here, after every field it reads has been bound; another setContentView
        // call would run it again.
        initViews();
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
    public final void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readExtras();
    }

    /**
     * Only keys present in the extras overwrite the fields. Missing keys keep their previous
     * values, and an intent with no extras changes nothing.
     */
    private void readExtras() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("mvName")) {
                mvName = extras_.getString("mvName");
            }
            if (extras_.containsKey("mvid")) {
                mvid = extras_.getString("mvid");
            }
        }
    }
}
