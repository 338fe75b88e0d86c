/*
 * Wires FutureCategoryActivity at runtime. onCreate copies the "list" extra into categories before
 * the parent's onCreate runs, then sets the layout. Setting the content view triggers
 * onViewChanged, which looks up the list view and calls setupList. Passing a new intent to
 * setIntent reads its extras again.
 */
package fubao.android.ui.futures;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import fubao.android.R;
import fubao.android.model.entity.FutureCategory;

import java.util.List;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FutureCategoryActivity_
  extends FutureCategoryActivity
  implements HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // While the parent's onCreate runs, this activity's notifier is the current one, so view
    // listeners registered in that window stay tied to this activity. The previous notifier is
    // restored straight afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    init_();
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.future_category);
  }

  private void init_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      // With no extras bundle or no "list" key, categories keeps its current value, which is null
      // on first creation.
      if (extras_.containsKey("list")) {
        this.categories = ((List<FutureCategory> ) extras_.getSerializable("list"));
      }
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Below API level 5 the framework does not route the back key to onBackPressed, so the first
    // press that is not a repeat calls it here.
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
    super.setIntent(newIntent);
    init_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Every setContentView overload ends up here, so each content change binds the list view again
    // and builds a new adapter.
    listView = ((ListView) hasViews.findViewById(R.id.pushtime_listview));
    setupList();
  }

}
