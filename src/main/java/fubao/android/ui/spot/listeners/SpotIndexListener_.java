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
  
  private SpotIndexListener_(Context paramContext)
  {
    this.context = paramContext;
    // Registers with the current AndroidAnnotations notifier so onViewChanged runs once the host
    // binds its views; until then every view field below stays unset.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Texts are read once here, so a later locale change is not picked up by this instance.
    Resources localResources = this.context.getResources();
    this.pullToLoadText = localResources.getString(R.string.pull_to_load);
    this.releaseToLoadText = localResources.getString(R.string.release_to_load);
    this.refreshingText = localResources.getString(R.string.refreshing);
    this.pullTipsText = localResources.getString(R.string.pull_tips);
    this.releaseToRefreshText = localResources.getString(R.string.release_to_refresh);
    this.loadingText = localResources.getString(R.string.loading);
    this.pullToRefreshText = localResources.getString(R.string.pull_to_refresh);
    this.parentContext = this.context;
  }
  
  public static SpotIndexListener_ create(Context paramContext)
  {
    return new SpotIndexListener_(paramContext);
  }
  
  @Override
  public final void onViewChanged(HasViews paramHasViews)
  {
    // findViewById returns null when the layout lacks an id, so any of these fields may still be
    // null afterwards.
    this.refreshListView = ((PullToRefreshListView)paramHasViews.findViewById(R.id.spot_listview));
    this.noSubBgView = paramHasViews.findViewById(R.id.none_sub_bg);
    this.mainLayout = ((LinearLayout)paramHasViews.findViewById(R.id.spot_main_layout));
    this.moreVarietyListView = ((ListView)paramHasViews.findViewById(R.id.spot_index_moreLv));
    this.moreVarietyButton = ((RadioButton)paramHasViews.findViewById(R.id.more_variety));
    this.navRadioGroup = ((RadioGroup)paramHasViews.findViewById(R.id.nav_radiogroup));
    // The listener is attached only when the view exists; a layout without it leaves the button
    // inert.
    View localView = paramHasViews.findViewById(R.id.more_variety);
    if (localView != null) {
      localView.setOnClickListener(new MoreVarietyClickListener(this));
    }
  }
}
