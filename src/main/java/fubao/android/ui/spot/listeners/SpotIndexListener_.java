/*
 * Builds a listener from a Context, fills inherited text fields with pull-to-refresh and loading
 * strings from resources, and registers with the view notifier. When views become available,
 * onViewChanged looks up the spot list, empty-state view, main layout, extra list, radio button
 * and nav group by id and attaches a click listener to the more-variety view. Instances come only
 * from create(), since the constructor is private.
 */
package fubao.android.ui.spot.listeners;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import fubao.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SpotIndexListener_
  extends SpotIndexListenerBase
  implements OnViewChangedListener
{
  private Context context;
  
  private SpotIndexListener_(Context context)
  {
    this.context = context;
    // Registration hooks this object into the notifier so that onViewChanged can later fill the
    // view fields.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    Resources resources = this.context.getResources();
    this.pullToLoadText = resources.getString(R.string.pull_to_load);
    this.releaseToLoadText = resources.getString(R.string.release_to_load);
    this.refreshingText = resources.getString(R.string.refreshing);
    this.pullTipsText = resources.getString(R.string.pull_tips);
    this.releaseToRefreshText = resources.getString(R.string.release_to_refresh);
    this.loadingText = resources.getString(R.string.loading);
    this.pullToRefreshText = resources.getString(R.string.pull_to_refresh);
    this.parentContext = this.context;
  }
  
  public static SpotIndexListener_ create(Context context)
  {
    return new SpotIndexListener_(context);
  }
  
  @Override
  public final void onViewChanged(HasViews hasViews)
  {
    // Each cast throws if the id maps to a view of another type, and a missing id gives null.
    this.refreshListView = ((PullToRefreshListView)hasViews.findViewById(R.id.spot_listview));
    this.noSubBgView = hasViews.findViewById(R.id.none_sub_bg);
    this.mainLayout = ((LinearLayout)hasViews.findViewById(R.id.spot_main_layout));
    this.moreVarietyListView = ((ListView)hasViews.findViewById(R.id.spot_index_moreLv));
    this.moreVarietyButton = ((RadioButton)hasViews.findViewById(R.id.more_variety));
    this.navRadioGroup = ((RadioGroup)hasViews.findViewById(R.id.nav_radiogroup));
    View view = hasViews.findViewById(R.id.more_variety);
    if (view != null) {
      // Skipped when the layout lacks this view, so no click handling is set then.
      view.setOnClickListener(new MoreVarietyClickListener(this));
    }
  }
}
