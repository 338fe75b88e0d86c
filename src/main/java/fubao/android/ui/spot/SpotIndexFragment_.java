/*
 * Completes SpotFragment for the spot index screen by filling its collaborator fields, supplying
 * its layout and binding its view fields once the view exists. During onCreate its own
 * OnViewChangedNotifier is swapped in, so registering this fragment as a listener lands on that
 * notifier; the previous notifier is restored afterwards. onCreateView keeps the root view, which
 * findViewById then searches. onViewCreated fires the notifier, which calls back into
 * onViewChanged to look up each view by id, so the view fields stay null until that callback has
 * run.
 */
package fubao.android.ui.spot;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import fubao.android.R;
import fubao.android.commons.AppStateHelper;
import fubao.android.ui.spot.controller.SpotIndexDataLoader;
import fubao.android.ui.spot.listeners.SpotIndexListener_;
import fubao.android.ui.spot.util.NavigationFilterUI_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SpotIndexFragment_ extends SpotFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
    private View rootView;

    /**
     * Returns null until onCreateView has stored a root view, instead of searching a view that
     * does not exist yet.
     */
    @Override
    public final View findViewById(int id) {
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The helpers and the loader are assigned before super.onCreate, so they are already set
        // while the parent's onCreate runs.
        navigationFilterUI = NavigationFilterUI_.create(getActivity());
        spotIndexListener = SpotIndexListener_.create(getActivity());
        appStateHelper = AppStateHelper.getInstance_(getActivity());
        dataLoader = SpotIndexDataLoader.getInstance_(getActivity());
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent wins; spot_index_layout is inflated only when the parent
        // returns null.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.spot_index_layout, container, false);
        }
        return rootView;
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field null; a cast fails only if the view
        // found has another type.
        emptyView = hasViews.findViewById(R.id.empty);
        navRadioGroup = ((RadioGroup) hasViews.findViewById(R.id.nav_radiogroup));
        mainLayout = ((LinearLayout) hasViews.findViewById(R.id.spot_main_layout));
        moreVarietyButton = ((RadioButton) hasViews.findViewById(R.id.more_variety));
        newsIndexRadioGroup = ((RadioGroup) hasViews.findViewById(R.id.news_index_radiogroup));
        noneSubBg = hasViews.findViewById(R.id.none_sub_bg);
        spotListView = ((PullToRefreshListView) hasViews.findViewById(R.id.spot_listview));
        moreListView = ((ListView) hasViews.findViewById(R.id.spot_index_moreLv));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after super.onViewCreated means rootView is already set, so findViewById can
        // resolve each id.
        viewChangedNotifier_.notifyViewChanged(this);
    }
}
