/*
 * Wires FutureChartActivity at runtime. onCreate reads the extras, builds the loader, adapter and
 * listener beans through their factories, runs the parent's onCreate and sets the layout. Setting
 * the content view notifies onViewChanged, which binds the header and tab views, attaches the
 * option button's click listener and finally calls initViews. This order puts the extras and beans
 * in place before initViews uses contract, dataLoader and historyAdapter.
 */
package fubao.android.ui.futures;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fubao.android.R;
import fubao.android.model.futures.FutureContract;
import fubao.android.ui.futures.adapter.FutureHistoryAdapterFactory;
import fubao.android.ui.futures.listener.DateTouchListenerFactory;
import fubao.android.ui.futures.listener.ProgressControllerFactory;
import fubao.android.ui.futures.listener.TabControllerFactory;
import fubao.android.ui.futures.loader.FuturesDataLoaderFactory;
import fubao.android.ui.futures.widget.FuutreViewPager;

import java.util.ArrayList;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FutureChartActivity_
  extends FutureChartActivity
  implements HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // While the parent's onCreate runs, this activity's notifier is the current one, so listeners
    // registered then are tied to this activity; the previous notifier is restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    init_();
    // The beans are created before setContentView below, which leads to initViews, so they already
    // exist when it attaches the loader and sets the adapters.
    historyAdapter = FutureHistoryAdapterFactory.create(this);
    progressController = ProgressControllerFactory.create(this);
    touchListener = DateTouchListenerFactory.create(this);
    tabController = TabControllerFactory.create(this);
    dataLoader = FuturesDataLoaderFactory.create(this);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.future_chart_main);
  }

  private void init_() {
    // An extra is copied only when its key is present, so otherwise the field keeps its current
    // value; for example, position stays 0 on first creation.
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      if (extras_.containsKey("position")) {
        this.position = extras_.getInt("position");
      }
      if (extras_.containsKey("data")) {
        this.contract = ((FutureContract) extras_.getSerializable("data"));
      }
      if (extras_.containsKey("optionList")) {
        this.optionList = extras_.getStringArrayList("optionList");
      }
      if (extras_.containsKey("list")) {
        this.contractList = ((ArrayList<FutureContract> ) extras_.getSerializable("list"));
      }
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Below API level 5 the back key does not reach onBackPressed by itself, so the first press
    // that is not a repeat calls it here.
    if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)){
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setIntent(Intent newIntent) {
    // Reads the new intent's extras, replacing contract and the lists whose keys it carries;
    // nothing on screen is redrawn here.
    super.setIntent(newIntent);
    init_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    tabRadioOne = ((RadioButton) hasViews.findViewById(R.id.myRadioButton1));
    tabRadioTwo = ((RadioButton) hasViews.findViewById(R.id.myRadioButton2));
    progressBar = ((ProgressBar) hasViews.findViewById(R.id.progress_optional));
    optionButton = ((Button) hasViews.findViewById(R.id.future_option));
    tabRadioThree = ((RadioButton) hasViews.findViewById(R.id.myRadioButton3));
    titleText = ((TextView) hasViews.findViewById(R.id.future_title));
    indexTitleLayout = ((RelativeLayout) hasViews.findViewById(R.id.future_index_title));
    viewPager = ((FuutreViewPager) hasViews.findViewById(R.id.vPager));
    {
      View view = hasViews.findViewById(R.id.future_option);
      // The click listener is attached only when the option button exists in the bound layout.
      if (view!= null) {
        view.setOnClickListener(new OptionClickListener(this));
      }
    }
    // initViews runs last, after every view field above is assigned, because it uses viewPager,
    // the tab buttons, the title and the option button.
    initViews();
  }

}
