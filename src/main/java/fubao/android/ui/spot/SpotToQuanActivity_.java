/*
 * Extends SpotToQuanActivity so the toUrl extra is copied into url before the parent's onCreate
 * picks a fragment from it, and then sets the layout. The setContentView overrides notify a
 * private OnViewChangedNotifier after each layout change. setIntent re-reads the extra, so url
 * follows a new intent.
 */
package fubao.android.ui.spot;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import fubao.android.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SpotToQuanActivity_
        extends SpotToQuanActivity
        implements HasViews {


    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // readExtras must run here, before super.onCreate, because the parent reads url there.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the parent has queued its fragment transaction into
        // spot_to_quan.
        setContentView(R.layout.layout_spot_to_quan);
    }

    private void init_(Bundle savedInstanceState) {
        readExtras();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK 5, the first back press goes to onBackPressed, so the fragment still gets its
        // chance to handle back.
        if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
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

    private void readExtras() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ != null) {
            // Without the key, url keeps its previous value.
            if (extras_.containsKey("toUrl")) {
                url = extras_.getString("toUrl");
            }
        }
    }
}
