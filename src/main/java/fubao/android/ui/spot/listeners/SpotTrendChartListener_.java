package fubao.android.ui.spot.listeners;

import android.content.Context;
import android.view.View;

import fubao.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SpotTrendChartListener_
  extends TrendPageChangeListener
  implements OnViewChangedListener
{
  private Context context;
  
  private SpotTrendChartListener_(Context paramContext)
  {
    // The base constructor must run first, so its state is ready before registration can lead to
    // onViewChanged.
    super(paramContext);
    this.context = paramContext;
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  public static SpotTrendChartListener_ create(Context paramContext)
  {
    return new SpotTrendChartListener_(paramContext);
  }
  
  @Override
  public final void onViewChanged(HasViews paramHasViews)
  {
    // Each tab is wired on its own; a layout missing one id skips only that tab.
    View localView = paramHasViews.findViewById(R.id.tab1);
    if (localView != null) {
      localView.setOnClickListener(new Tab1ClickListener(this));
    }
    localView = paramHasViews.findViewById(R.id.tab2);
    if (localView != null) {
      localView.setOnClickListener(new Tab2ClickListener(this));
    }
    localView = paramHasViews.findViewById(R.id.tab3);
    if (localView != null) {
      localView.setOnClickListener(new Tab3ClickListener(this));
    }
  }
}
