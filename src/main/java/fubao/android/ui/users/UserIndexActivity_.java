/*
 * Activity subclass that wires UserIndexActivity: it reads intent extras, binds the title view,
 * picks the first fragment and moves the login callbacks onto the main thread. onCreate first
 * makes this object's notifier the current one and loads the extras. It then runs the base
 * onCreate, restores the previous notifier and sets the layout. That layout triggers
 * onViewChanged. There, a quick-login or logout extra finishes other activities, and the isFrom
 * extra chooses between the change-password and login fragments. onLoginSuccess and onLoginError
 * post runnables, which come back through the static helpers to the base implementations.
 */
package fubao.android.ui.users;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fubao.android.R;
import fubao.android.app.AppApplication;
import fubao.android.commons.ActivityManager;
import fubao.android.util.StringUtils;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserIndexActivity_ extends UserIndexActivity implements HasViews, OnViewChangedListener {
    
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
    
    /**
     * Main-looper handler, so posted login callbacks always run on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());
    
    @Override
    public final void onLoginSuccess(String dialogTag, Class<?> activityClass, String userId) {
        // The base onLoginSuccess starts an activity and finishes this one. Posting keeps that on
        // the UI thread and returns to the caller at once.
        handler_.post(new LoginSuccessRunnable(this, dialogTag, activityClass, userId));
    }
    
    @Override
    public final void onLoginError(String dialogTag, String message) {
        // Posted for the same reason: the base onLoginError shows a dialog, which must happen on
        // the UI thread.
        handler_.post(new LoginErrorRunnable(this, dialogTag, message));
    }
    
    // Let the runnables reach the base implementations, which the overrides above replace.
    static void callSuperOnLoginSuccess(UserIndexActivity_ activity_, String dialogTag, Class<?> activityClass, String userId) {
        activity_.superOnLoginSuccess(dialogTag, activityClass, userId);
    }
    
    static void callSuperOnLoginError(UserIndexActivity_ activity_, String dialogTag, String message) {
        activity_.superOnLoginError(dialogTag, message);
    }
    
    private void superOnLoginSuccess(String dialogTag, Class<?> activityClass, String userId) {
        super.onLoginSuccess(dialogTag, activityClass, userId);
    }
    
    private void superOnLoginError(String dialogTag, String message) {
        super.onLoginError(dialogTag, message);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are loaded before the base onCreate and before the layout, because onViewChanged
        // uses them to pick the fragment.
        loadExtras();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.user_index_layout);
    }
    
    private void loadExtras() {
        // getExtras is null when the intent has no extras, and then all three fields keep their
        // current values.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Each key is read only if present, so on setIntent a new intent lacking a key leaves
            // the earlier value in place.
            if (extras.containsKey("LOGOUT")) {
                logout = extras.getString("LOGOUT");
            }
            if (extras.containsKey("QUICK_LOGIN")) {
                quickLogin = extras.getString("QUICK_LOGIN");
            }
            if (extras.containsKey("isFrom")) {
                
                from = extras.getString("isFrom");
            }
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before SDK 5, Back did not reach onBackPressed, so the first non-repeated Back key is
        // forwarded here.
        if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onViewChanged(HasViews hasViews) {
        titleTextView = ((TextView) hasViews.findViewById(R.id.user_title_bar_tv));
        // Marks the app as in the foreground as soon as views are bound, ahead of onStart.
        AppApplication.isForeground = true;
        UserBaseFragment fragment;
        // A non-empty value in either QUICK_LOGIN or LOGOUT clears the other activities. Both
        // missing or empty leaves them alone.
        if (!StringUtils.isEmpty(quickLogin) || !StringUtils.isEmpty(logout)) {
            ActivityManager.finishAll();
            ActivityManager.clearTop();
        }
        // Only the exact value "changepsw" opens the change-password fragment. Any other value, or
        // none, opens login.
        if (!StringUtils.isEmpty(from) && from.equals("changepsw")) {
            fragment = new UserChangePswFragment_();
        } else {
            fragment = new UserLoginFragment_();
            // The LOGOUT value is passed on as a fragment argument under the same key. Without it
            // the login fragment gets no arguments.
            if (!StringUtils.isEmpty(logout)) {
                Bundle arguments = new Bundle();
                arguments.putString("LOGOUT", logout);
                fragment.setArguments(arguments);
            }
        }
        // The fragment replaces whatever is in realtabcontent with a fade. commitAllowingStateLoss
        // commits even if the activity state has already been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.realtabcontent, fragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commitAllowingStateLoss();
    }
    
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView form notifies, so onViewChanged runs and the fragment is attached
        // again.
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
    
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent updates only the extra fields. The fragment chosen in onViewChanged stays
        // until the content view is set again.
        loadExtras();
    }
}
