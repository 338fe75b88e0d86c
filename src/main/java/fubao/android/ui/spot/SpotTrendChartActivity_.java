/*
 * Wires the annotated activity at runtime. onCreate swaps in its own view-change notifier, copies
 * the intent extras into fields, creates the page listener and trend service, runs the base
 * onCreate, puts the previous notifier back and then sets the layout. Each setContentView variant
 * notifies onViewChanged, which binds the layout views and calls initViews. Extras and services
 * must therefore be in place before the layout is set.
 */
package fubao.android.ui.spot;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import fubao.android.R;
import fubao.android.ui.spot.service.SpotTrendServiceFactory;
import fubao.android.ui.spot.listeners.SpotTrendChartListener_;
import fubao.android.ui.spot.view.SpotTrendChartView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SpotTrendChartActivity_ extends SpotTrendChartActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Extras that are missing leave their fields unchanged; the product id is read as a
     * Serializable and cast to Integer.
     */
    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("quoteDataStr")) {
                quoteDataStr = extras_.getString("quoteDataStr");
            }
            if (extras_.containsKey("productID")) {
                productId = ((Integer) extras_.getSerializable("productID"));
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // This notifier is active only around the base onCreate, so this activity registers as its
        // own view-change listener before the previous notifier comes back.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
        // Both are assigned before setContentView because initViews, reached through
        // onViewChanged, uses them.
        pageChangeListener = SpotTrendChartListener_.create(this);
        trendService = SpotTrendServiceFactory.getInstance(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        setContentView(R.layout.spot_trendchart);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below platform level 5, the first press of back calls onBackPressed; the event is still
        // passed to the base handler.
        if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // Binds every injected view before calling initViews, so initViews finds them all set.
        spotTrendChart = ((SpotTrendChartView) hasViews.findViewById(R.id.spot_trendchart));
        tab2Button = ((RadioButton) hasViews.findViewById(R.id.tab2));
        tab3Button = ((RadioButton) hasViews.findViewById(R.id.tab3));
        bottomLayout = ((LinearLayout) hasViews.findViewById(R.id.bottom));
        tab1Button = ((RadioButton) hasViews.findViewById(R.id.tab1));
        viewPager = ((ViewPager) hasViews.findViewById(R.id.spot_trend_vpager));
        topTitle = ((TextView) hasViews.findViewById(R.id.top_title));
        tabGroup = ((RadioGroup) hasViews.findViewById(R.id.tab_group));
        initViews();
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setIntent(Intent intent) {
        // Reads the extras again so the fields follow the newly set intent.
        super.setIntent(intent);
        injectExtras();
    }

}
