/*
 * Extends MoreIndexActivity and fills its injected dependencies. onCreate assigns moreManager,
 * configProvider and updater before super.onCreate runs, and links the update checker into the
 * manager. After that it sets the layout. The setContentView overrides fire the notifier, whose
 * onViewChanged puts a PreferenceListFragment into morecontent. It also starts loading page items
 * when AppConfig holds none.
 */
package fubao.android.ui.more;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import fubao.android.R;
import fubao.android.app.AppConfig;
import fubao.android.ui.more.Preference.PreferenceListFragment;
import fubao.android.ui.more.manager.MoreManagerFactory;
import fubao.android.ui.news.config.AdConfigLoader;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MoreIndexActivity_
    extends MoreIndexActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    public MoreIndexActivity_() {
    }

    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        // Assigned before super.onCreate, so base-class creation code already sees these fields.
        // moreManager then receives the same UpdateChecker that onPreferenceClick checks for null.
        moreManager = MoreManagerFactory.getInstance(this);
        configProvider = AdConfigLoader.getInstance(this);
        updater = new UpdateChecker(this);
        moreManager.setUpdateChecker(updater);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.more_index_layout);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5, a first non-repeated back press is routed to onBackPressed by hand,
        // and the event still goes to super.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onViewChanged(HasViews hasviews) {
        FragmentManager fm = getSupportFragmentManager();
        String fragmentName = PreferenceListFragment.class.getName();
        // The fragment is tagged with its class name, so one the manager already holds is reused.
        // Otherwise a new one is built with this activity.
        Fragment fragment = fm.findFragmentByTag(fragmentName);
        if (fragment == null) {
            fragment = new PreferenceListFragment(this);
        }
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.morecontent, fragment, fragmentName);
        ft.commit();
        // Page items are requested only when the shared AppConfig list is null or empty. A cached
        // list is used by onPreferencesLoaded instead.
        if (AppConfig.pageItems == null || AppConfig.pageItems.isEmpty()) {
            moreManager.loadPageItems();
        }
    }

    public void setContentView(int viewId) {
        super.setContentView(viewId);
        // Each content change fires onViewChanged, which replaces the fragment and may start a
        // page item load again.
        viewChangedNotifier.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier.notifyViewChanged(this);
    }
}
