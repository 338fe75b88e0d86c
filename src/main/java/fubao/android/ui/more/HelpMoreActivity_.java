/*
 * Extends HelpMoreActivity with extra loading and view-change dispatch. onCreate copies the "page"
 * extra into pageName and registers this activity as listener before super.onCreate. It then sets
 * the layout. Each setContentView override fires the notifier, whose onViewChanged calls
 * showInitialFragment. The order matters: pageName is filled before the layout is set, so the
 * fragment choice sees it. setIntent refreshes pageName from a new intent.
 */
package fubao.android.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import fubao.android.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HelpMoreActivity_
    extends HelpMoreActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public HelpMoreActivity_() {
    }

    /**
     * Leaves pageName unchanged when the intent has no extras or no "page" key.
     */
    private void loadExtras() {
        android.os.Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("page")) {
                pageName = extras_.getString("page");
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        loadExtras();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the previous notifier is restored. The override below notifies this
        // activity's own notifier directly, so showInitialFragment still runs.
        setContentView(R.layout.help_more_layout);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5 the platform does not call onBackPressed itself, so a first
        // non-repeated back press is routed there by hand. The key event still goes on to super.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onViewChanged(HasViews hasviews) {
        showInitialFragment();
    }

    public void setContentView(int viewId) {
        super.setContentView(viewId);
        notifier.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.notifyViewChanged(this);
    }

    public void setIntent(Intent intent) {
        super.setIntent(intent);
        // Only re-reads pageName. The fragment already on screen is not switched here.
        loadExtras();
    }
}
