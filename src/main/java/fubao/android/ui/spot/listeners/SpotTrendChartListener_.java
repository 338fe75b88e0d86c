/*
 * Creates a trend page listener from a Context and registers it with the view notifier. Once views
 * are available, it attaches a separate click listener, each wrapping this object, to each of the
 * three tab views.
 */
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
  
  private SpotTrendChartListener_(Context context)
  {
    super(context);
    this.context = context;
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  public static SpotTrendChartListener_ create(Context context)
  {
    return new SpotTrendChartListener_(context);
  }
  
  @Override
  public final void onViewChanged(HasViews hasViews)
  {
    // Each tab is optional; a missing id leaves that tab without a click handler.
    View view = hasViews.findViewById(R.id.tab1);
    if (view != null) {
      view.setOnClickListener(new Tab1ClickListener(this));
    }
    view = hasViews.findViewById(R.id.tab2);
    if (view != null) {
      view.setOnClickListener(new Tab2ClickListener(this));
    }
    view = hasViews.findViewById(R.id.tab3);
    if (view != null) {
      view.setOnClickListener(new Tab3ClickListener(this));
    }
  }
}
