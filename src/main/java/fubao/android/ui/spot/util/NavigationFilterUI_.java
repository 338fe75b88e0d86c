/*
 * Creates a navigation filter helper from a Context, taking a layout inflater from the system
 * service. Once views are available, it stores the news index radio group. Calls to refresh are
 * moved onto the main thread.
 */
package fubao.android.ui.spot.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.RadioGroup;

import fubao.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NavigationFilterUI_
  extends NavigationFilterUIBase
  implements OnViewChangedListener
{
  /**
   * Bound to the main looper, so posted work runs on the UI thread whichever thread calls refresh.
   */
  private Handler handler_ = new Handler(Looper.getMainLooper());
  private Context context;
  
  private NavigationFilterUI_(Context context)
  {
    this.context = context;
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.layoutInflater = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    this.hostContext = this.context;
  }
  
  public static NavigationFilterUI_ create(Context context)
  {
    return new NavigationFilterUI_(context);
  }
  
  // Runs the base implementation on the main thread
  @Override
  public final void refresh()
  {
    // Posting is asynchronous: refresh returns before the base refresh runs, even when called on
    // the main thread.
    this.handler_.post(new Runnable()
    {
      @Override
      public void run()
      {
        NavigationFilterUI_.this.super$refresh();
      }
    });
  }
  
  @Override
  public final void onViewChanged(HasViews hasViews)
  {
    this.newsIndexRadioGroup = ((RadioGroup)hasViews.findViewById(R.id.news_index_radiogroup));
  }
  
  /**
   * Named helper the Runnable calls to reach the base refresh rather than this override, which
   * would only post again.
   */
  private void super$refresh()
  {
    super.refresh();
  }
}
