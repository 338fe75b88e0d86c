/*
 * Subclass of BaseFutureFragment that fills in the collaborators and views its parent declares and
 * routes the lifecycle through the AndroidAnnotations view-change notifier. onCreate looks up the
 * database helper, the future DAO and four singleton services, then calls the parent. onCreateView
 * inflates futureindex_new when the parent returns no view. onViewCreated fires the notifier, so
 * onViewChanged binds the widgets, attaches the list and focus listeners and then calls initViews.
 * refreshOnMainThread is redirected through a main-looper handler, so the parent's refresh runs on
 * the UI thread whichever thread asks for it.
 */
package fubao.android.ui.futures;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import fubao.android.R;
import fubao.android.db.DatabaseHelper;
import fubao.android.model.futures.FutureEntity;
import fubao.android.ui.futures.adapter.FutureIndexService;
import fubao.android.ui.futures.adapter.IndexService;
import fubao.android.ui.futures.service.FutureQuoteService;
import fubao.android.ui.futures.widget.FutureTopSelector;

import java.sql.SQLException;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FutureIndexNewFragment_ extends BaseFutureFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Built on the main looper, so every task posted here runs on the UI thread no matter which
     * thread posts it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());
    private DatabaseHelper databaseHelper;
    /**
     * Root view returned from onCreateView; findViewById answers through it and gives null until
     * it is set.
     */
    private View contentView_;

    // Invoked by RefreshTask once it runs on the main thread.
    static void callSuperRefresh(FutureIndexNewFragment_ fragment) {
        // Goes through a private instance helper because a static method cannot call super on the
        // fragment.
        fragment.superRefreshOnMainThread();
    }

    @Override
    public final void refreshOnMainThread() {
        // Posts the work instead of running it, so even a call made on the main thread only
        // refreshes after the current message finishes; the work done is the parent's
        // refreshOnMainThread.
        handler_.post(new RefreshTask(this));
    }

    @Override
    public View findViewById(int id) {
        // With no view tree yet, for example before onCreateView, lookups return null instead of
        // throwing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request code 10001 leads to reloadData; any other code is handled only by the
            // parent call above.
            case 10001:
                reloadData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is made current while creation runs, so
        // registerOnViewChangedListener attaches this fragment to it; the previous notifier is put
        // back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // These fields are set before the parent's onCreate runs, so the parent can already use
        // them.
        databaseHelper = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
        try {
            // If getDao throws SQLException, futureDao keeps its earlier value and creation goes
            // on.
            futureDao = databaseHelper.getDao(FutureEntity.class);
        } catch (SQLException e) {
        }
        indexService = IndexService.getInstance_(getActivity());
        futureIndexService = FutureIndexService.getInstance_(getActivity());
        futureQuoteService = FutureQuoteService.getInstance_(getActivity());
        topSelector = FutureTopSelector.getInstance_(getActivity());
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the parent is kept; the layout is inflated only as a fallback, with
        // attachToRoot false because the framework attaches the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.futureindex_new, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is assigned from the view tree even if the lookup gives null; only the
        // listener hookups below check for a missing view.
        searchButton = (Button) hasViews.findViewById(R.id.futures_search_btn);
        mainTabTitle = (TextView) hasViews.findViewById(R.id.mainTabTitle);
        mainTabButton = (Button) hasViews.findViewById(R.id.mainTabBtn);
        topSelectorLayout = (RelativeLayout) hasViews.findViewById(R.id.future_top_selector);
        listView = (ListView) hasViews.findViewById(R.id.listView);
        searchView = (LinearLayout) hasViews.findViewById(R.id.search_view);
        searchViewTitle = (TextView) hasViews.findViewById(R.id.search_view_title);
        indexTopLayout = (LinearLayout) hasViews.findViewById(R.id.future_index_top);
        filterView = (LinearLayout) hasViews.findViewById(R.id.filter_view);
        changePercentText = (TextView) hasViews.findViewById(R.id.zdf);
        changeText = (TextView) hasViews.findViewById(R.id.zd);
        triangleImage = (ImageView) hasViews.findViewById(R.id.future_triangle);
        mainTitleLayout = (RelativeLayout) hasViews.findViewById(R.id.MainTitle);
        searchEdit = (EditText) hasViews.findViewById(R.id.futures_search_edit);

        View searchEditView = hasViews.findViewById(R.id.futures_search_edit);
        if (searchEditView != null) {
            searchEditView.setOnFocusChangeListener(new FocusChangeListener(this));
        }
        // The list is looked up once for each listener, and each lookup is guarded against a
        // missing view.
        AdapterView clickListView = (AdapterView) hasViews.findViewById(R.id.listView);
        if (clickListView != null) {
            clickListView.setOnItemClickListener(new ItemClickListener(this));
        }
        AdapterView longClickListView = (AdapterView) hasViews.findViewById(R.id.listView);
        if (longClickListView != null) {
            longClickListView.setOnItemLongClickListener(new ItemLongClickListener(this));
        }
        // Runs last so initViews sees every field above already bound.
        initViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the parent's own view setup and leads to onViewChanged with this fragment as
        // the source of views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void superRefreshOnMainThread() {
        super.refreshOnMainThread();
    }
}
