/*
 * Wraps NewsListActivity to inject its resources, extras and helpers and to bind its views.
 * onCreate installs this instance's notifier, fills the strings, extras and collaborators before
 * super.onCreate, restores the previous notifier, and then calls setContentView, whose override
 * fires onViewChanged. onViewChanged binds the views, registers the activity, data source, adapter
 * and list with the helper, starts the first load, and shows or hides the ad banner. refreshList
 * and updateList are posted to the main looper, while loadDataInBackground is handed to
 * BackgroundExecutor.
 */
package fubao.android.ui.news;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.handmark.pulltorefresh.library.PullToRefreshStickyListHeader;

import fubao.android.R;
import fubao.android.model.ad.AdConfig;
import fubao.android.model.ad.AdItem;
import fubao.android.d.ImageLoader;
import fubao.android.ui.news.a.NewsListAdapter;
import fubao.android.ui.news.b.NewsDataSource;
import fubao.android.ui.news.config.AdConfigLoader;
import fubao.android.ui.news.listeners.NewsListHelper;

import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsListActivity_
    extends NewsListActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so tasks posted from any thread run on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    // Accessors used by the posted tasks to run the original implementations
    static void callSuperLoadDataInBackground(NewsListActivity_ activity_) {
        activity_.superLoadDataInBackground();
    }

    static void callSuperRefreshList(NewsListActivity_ activity_, boolean isReload) {
        activity_.superRefreshList(isReload);
    }

    static void callSuperUpdateList(NewsListActivity_ activity_, boolean isReload, boolean loaded) {
        activity_.superUpdateList(isReload, loaded);
    }

    @Override
    public void refreshList(final boolean isReload) {
        // Returns at once and only queues a RefreshThread on the main looper, so the list change
        // happens later even when the caller is on the UI thread.
        handler_.post(new RefreshThread(this, isReload));
    }

    @Override
    public void updateList(final boolean isReload, final boolean loaded) {
        handler_.post(new ScrollThread(this, isReload, loaded));
    }

    @Override
    public void loadDataInBackground() {
        // Handed to BackgroundExecutor, so this call returns before any loading runs.
        BackgroundExecutor.execute(new TouchReleaseTask(this, "", ""));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's own one, so this activity and
        // anything that registers itself during the steps up to super.onCreate attach to it; the
        // previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getResources();
        noMoreDataText = resources_.getString(R.string.noMoreData);
        noText = resources_.getString(R.string.noText);
        // Extras are read before super.onCreate and before the content view is set, because
        // onViewChanged uses categoryName, varId and categoryId.
        loadExtras();
        inflater = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        adConfigLoader = AdConfigLoader.getInstance(this);
        newsListHelper = NewsListHelper.create(this);
        newsDataSource = NewsDataSource.create(this);
        newsListAdapter = NewsListAdapter.create(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier is restored; the setContentView override notifies this
        // instance's own notifier, and that triggers onViewChanged.
        setContentView(R.layout.news_list_layout);
    }

    /**
     * 加载intent传递过来的参数
     */
    private void loadExtras() {
        Intent intent = getIntent();
        Bundle extras_ = intent.getExtras();
        // A missing key leaves the matching field at its current value instead of clearing it.
        if (extras_ != null) {
            if (extras_.containsKey("categoryID")) {
                categoryId = extras_.getInt("categoryID");
            }
            if (extras_.containsKey("varID")) {
                varId = extras_.getInt("varID");
            }
            if (extras_.containsKey("categoryName")) {
                categoryName = extras_.getString("categoryName");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Keeps the injected fields in step with a replacing intent; views are not rebound here.
        loadExtras();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // onBackPressed is called here only below SDK level 5 and only for a first, non-repeated
        // back press; super.onKeyDown runs in every case.
        if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        adImage = ((ImageView) hasViews.findViewById(R.id.ad_image));
        topTitleText = ((TextView) hasViews.findViewById(R.id.top_title_text));
        listView = ((PullToRefreshStickyListHeader) hasViews.findViewById(R.id.news_listview));
        topTitleText.setText(categoryName);
        // The activity, data source and adapter are registered first. The list is registered only
        // after it has been given its adapter and pull mode.
        newsListHelper.register(this);
        newsListHelper.register(newsDataSource);
        newsListHelper.register(newsListAdapter);
        newsListAdapter.setData(newsDataSource.getData());
        ((StickyListHeadersListView) listView.getRefreshableView()).setDivider(getResources().getDrawable(R.drawable.list_divider_line));
        listView.setAdapter(newsListAdapter);
        // Only a pull down from the top of the list is enabled.
        listView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
        newsListHelper.register(listView);
        // The first load starts only after the adapter is attached and all four registrations are
        // done.
        loadDataInBackground();

        //加载广告
        AdItem adItem = null;
        AdConfig adConfig = adConfigLoader.getAdConfig();
        if(adConfig != null){
            Map<String, Map<String, AdItem>> adMap = adConfig.getConfig();
            if(adMap != null){
                Map<String, AdItem> otherAds = adMap.get("otherAds");
                if(otherAds != null){
                    // The key joins varId and categoryId: varId 3 with categoryId 12 looks up
                    // "nlad3_12" in the "otherAds" group. A missing config, group or key leaves
                    // adItem null.
                    adItem = otherAds.get("nlad" + varId + "_" + categoryId);
                }
            }
        }

        // With no matching ad, the image is set to GONE so it takes no space. Otherwise its URL is
        // displayed and a DataLoadThread built from the ad item handles clicks.
        if(adItem == null){
            adImage.setVisibility(View.GONE);
        }else{
            adImage.setVisibility(View.VISIBLE);
            ImageLoader.display(adImage, adItem.getImgUrl());
            adImage.setOnClickListener(new DataLoadThread(this, adItem));
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies only after the content is set, so the lookups in
        // onViewChanged can find the views.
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

    private void superLoadDataInBackground() {
        super.loadDataInBackground();
    }

    private void superRefreshList(boolean isReload) {
        super.refreshList(isReload);
    }

    private void superUpdateList(boolean isReload, boolean loaded) {
        super.updateList(isReload, loaded);
    }

}
