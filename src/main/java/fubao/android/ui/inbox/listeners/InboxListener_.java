/*
 * Subclass of the inbox listener that fills in resource strings and the host context at
 * construction, then attaches click handlers once the views exist. Its constructor registers it
 * with whichever view-change notifier is current. When that notifier fires, onViewChanged binds
 * the settings and clear-push buttons.
 */
package fubao.android.ui.inbox.listeners;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import fubao.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InboxListener_ extends InboxListener implements OnViewChangedListener {

  private Context context;

  /**
   * Must run while the owning fragment's notifier is current, otherwise onViewChanged is never
   * called for that fragment's views.
   */
  private InboxListener_(Context context) {
    this.context = context;
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    Resources resources = this.context.getResources();
    pullToLoadText = resources.getString(R.string.pull_to_load);
    pullToRefreshText = resources.getString(R.string.pull_to_refresh);
    refreshingText = resources.getString(R.string.refreshing);
    pullTipsText = resources.getString(R.string.pull_tips);
    loadingText = resources.getString(R.string.loading);
    releaseToLoadText = resources.getString(R.string.release_to_load);
    releaseToRefreshText = resources.getString(R.string.release_to_refresh);
    hostContext = this.context;
  }

  /**
   * The only way to build an instance, since the constructor is private.
   */
  public static InboxListener_ create(Context context) {
    return new InboxListener_(context);
  }

  @Override
  public final void onViewChanged(HasViews hasViews) {
    View view;
    // Each button is looked up separately and skipped when absent, so a layout lacking either one
    // still binds the other.
    view = hasViews.findViewById(R.id.setting_btn);
    if (view != null) {
      view.setOnClickListener(new SettingClickListener(this));
    }
    view = hasViews.findViewById(R.id.clear_push_btn);
    if (view != null) {
      view.setOnClickListener(new ClearPushClickListener(this));
    }
  }

}
