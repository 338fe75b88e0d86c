/*
 * Binds the injected bean and the views for NewsFragment in the order its code needs. onCreate
 * builds the NewsIndexListener_ bean while this fragment's own notifier is installed. onCreateView
 * inflates the news layout unless the superclass already returned a view. onViewCreated fires the
 * notifier, which fills the view fields through onViewChanged, and only then runs initViews.
 */
package fubao.android.ui.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import fubao.android.R;
import fubao.android.ui.news.listeners.NewsIndexListener_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsFragment_
    extends NewsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered while it was the current notifier, this fragment and its bean
     * among them.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public View findViewById(int id) {
        // Before onCreateView there is no content view, so every lookup yields null.
        if (contentView_ == null) {
            return null;
        }
        return (contentView_.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created inside this fragment's notifier window, so the bean hears this fragment's views.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Registered so onViewChanged receives this fragment's views.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        newsIndexListener = NewsIndexListener_.newInstance(getActivity());
        // The bean must exist before super.onCreate, because NewsFragment.onCreate calls
        // setFragment on it.
        super.onCreate(savedInstanceState);
        // Restores the previous notifier, so later components do not register with this fragment's
        // one.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = layoutInflater.inflate(R.layout.news_index_layout, viewGroup, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
        // After the listener bean has bound its views too.
        initViews();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by id in the content view; an id not found in the layout leaves
        // that field null.
        varietyGroup = ((RadioGroup) hasViews.findViewById(R.id.news_index_radiogroup));
        moreListView = ((ListView) hasViews.findViewById(R.id.news_more_lv));
        searchLayout = hasViews.findViewById(R.id.news_search_layout);
        searchEdit = ((EditText) hasViews.findViewById(R.id.news_search_et));
        listView = ((PullToRefreshListView) hasViews.findViewById(R.id.news_index_lv));
        errorLayout = hasViews.findViewById(R.id.news_error_layout);
        statusText = ((TextView) hasViews.findViewById(R.id.news_status_text));
    }

}
