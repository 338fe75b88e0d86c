/*
 * Activity subclass that binds the ad screen's views, injects its config bean and moves goNext
 * onto the main thread. onCreate first makes this object's notifier the current one and registers
 * itself on it. It then injects the ad config loader, runs the base onCreate, restores the
 * previous notifier and sets the layout. Each setContentView variant then fires onViewChanged.
 * That method binds the view fields, attaches click listeners and finally runs initAdvertisement.
 * goNext posts a runnable that comes back through callSuperGoNext to run the base routing logic.
 */
package fubao.android.ui.users;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fubao.android.R;
import fubao.android.model.user.LoginResult;
import fubao.android.commons.widgets.ProgressWheel;
import fubao.android.ui.news.config.AdConfigLoader;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AdvertisementActivity_ extends AdvertisementActivity implements HasViews, OnViewChangedListener {
    
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
    
    /**
     * The handler is bound to the main looper, so work posted here always runs on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());
    
    @Override
    public final void goNext(LoginResult loginResult) {
        // Posting means goNext runs later, even when called on the UI thread. The caller returns
        // before any navigation happens.
        handler_.post(new AdGoNextRunnable(this, loginResult));
    }
    
    // Lets AdGoNextRunnable reach the base goNext, which the override above replaces.
    static void callSuperGoNext(AdvertisementActivity_ activity_, LoginResult loginResult) {
        activity_.superGoNext(loginResult);
    }
    
    private void superGoNext(LoginResult loginResult) {
        super.goNext(loginResult);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps in this activity's notifier and returns the one it replaced. The
        // listener registered next is tied to this notifier, and restoring the old one afterwards
        // keeps nested setups apart.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // init_ runs before super.onCreate, so advertisementManager is already set when the base
        // lifecycle starts.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last. Its notification calls onViewChanged, which needs the injected
        // bean from init_.
        setContentView(R.layout.advertisement_layout);
    }
    
    private void init_(Bundle savedInstanceState) {
        // The loader instance fills the AdConfigProvider field that onClick and goNext read the ad
        // item from.
        advertisementManager = AdConfigLoader.getInstance(this);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before SDK 5 the platform did not route Back to onBackPressed, so the first non-repeated
        // Back key is forwarded by hand.
        if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onViewChanged(HasViews hasViews) {
        // All view fields are bound before initAdvertisement runs, because it uses progressWheel,
        // adImage and passButton.
        progressWheel = ((ProgressWheel) hasViews.findViewById(R.id.pw_spinner));
        fbImage = ((ImageView) hasViews.findViewById(R.id.fb_image));
        passButton = ((TextView) hasViews.findViewById(R.id.pass_btn));
        fullBackground = hasViews.findViewById(R.id.full_bg);
        adImage = ((ImageView) hasViews.findViewById(R.id.ad_image));
        {
            View view = hasViews.findViewById(R.id.pw_spinner);
            // A listener is attached only when the layout contains the view. A missing id just
            // leaves that view without a click handler.
            if (view != null) {
                view.setOnClickListener(new AdSpinnerClickListener(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.ad_image);
            if (view != null) {
                view.setOnClickListener(new AdImageClickListener(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.pass_btn);
            if (view != null) {
                view.setOnClickListener(new AdPassClickListener(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.fb_image);
            if (view != null) {
                view.setOnClickListener(new AdLogoClickListener(this));
            }
        }
        initAdvertisement();
    }
    
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies, so the view fields are rebound whichever form is
        // used.
        notifier.notifyViewChanged(this);
    }
    
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged(this);
    }
    
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.notifyViewChanged(this);
    }
}
