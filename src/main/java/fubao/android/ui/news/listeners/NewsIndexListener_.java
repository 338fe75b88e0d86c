/*
 * Builds a NewsIndexListener for a context, fills its strings, view context and ad loader, and
 * wires its click and focus handlers once views exist. Instances are created only through the
 * static newInstance factory. The constructor registers the new object with whichever view-change
 * notifier is current at that moment, so its onViewChanged runs only for a host whose notifier was
 * installed when it was created.
 */
package fubao.android.ui.news.listeners;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import fubao.android.R;
import fubao.android.ui.news.config.AdConfigLoader;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsIndexListener_
    extends NewsIndexListener
    implements OnViewChangedListener
{

    private Context context_;

    private NewsIndexListener_(Context context) {
        context_ = context;
        init_();
    }

    public static NewsIndexListener_ newInstance(Context context) {
        return new NewsIndexListener_(context);
    }

    private void init_() {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = context_.getResources();
        // Every text field is read once from the given context's resources, when the object is
        // created.
        releaseToLoadText = resources_.getString(R.string.release_to_load);
        releaseToRefreshText = resources_.getString(R.string.release_to_refresh);
        noRightText = resources_.getString(R.string.news_check_noright);
        loadingText = resources_.getString(R.string.loading);
        pullTipsText = resources_.getString(R.string.pull_tips);
        pullToLoadText = resources_.getString(R.string.pull_to_load);
        searchTipsText = resources_.getString(R.string.news_search_tips);
        refreshingText = resources_.getString(R.string.refreshing);
        pullToRefreshText = resources_.getString(R.string.pull_to_refresh);
        viewContext = context_;
        adConfigLoader = AdConfigLoader.getInstance(context_);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // adImage is bound without a check, but each clickable view below is tested for null. A
        // layout that lacks some of these ids still gets handlers for the ones it has.
        adImage = ((ImageView) hasViews.findViewById(R.id.ad_image));
        View moreVariety = hasViews.findViewById(R.id.more_variety);
        if (moreVariety!= null) {
            moreVariety.setOnClickListener(new MoreVarietyClickListener(this));
        }
        View searchBtn = hasViews.findViewById(R.id.news_search_btn);
        if (searchBtn!= null) {
            searchBtn.setOnClickListener(new SearchClickListener(this));
        }
        View retry = hasViews.findViewById(R.id.retry_imgbtn);
        if (retry!= null) {
            retry.setOnClickListener(new RetryClickListener(this));
        }
        View searchEt = hasViews.findViewById(R.id.news_search_et);
        if (searchEt!= null) {
            searchEt.setOnFocusChangeListener(new SearchFocusChangeListener(this));
        }
    }

}
