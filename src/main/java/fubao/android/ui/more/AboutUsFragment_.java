/*
 * Extends AboutUsFragment with view wiring through an OnViewChangedNotifier. onCreate registers
 * this fragment as the view-change listener. onCreateView keeps or inflates the root view.
 * onViewCreated then fires the notifier, which runs onViewChanged. onViewChanged binds the widget
 * fields, attaches the two click listeners, fills the version and description texts, and then asks
 * for display and a background load. showContent runs AboutUsShowRunnable on the main thread
 * through mainHandler. loadData runs AboutUsLoadTask on the BackgroundExecutor.
 */
package fubao.android.ui.more;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import fubao.android.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AboutUsFragment_
    extends AboutUsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bound to the main looper, so any runnable posted through it runs on the UI thread whichever
     * thread calls showContent.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private View rootView;
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    public AboutUsFragment_() {
    }

    @Override
    public void loadData() {
        BackgroundExecutor.execute(new AboutUsLoadTask(this, "", ""));
    }

    @Override
    public void showContent() {
        mainHandler.post(new AboutUsShowRunnable(this));
    }

    /**
     * Returns null until onCreateView has stored rootView. HasViews lookups in onViewChanged go
     * through here, so they only work after the view exists.
     */
    public View findViewById(int i) {
        if (rootView == null) {
            return null;
        } else {
            return rootView.findViewById(i);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current while it registers and while super.onCreate runs.
        // The previous notifier is put back afterwards, so later registrations elsewhere do not
        // land here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass wins. Only when it returns null is the layout inflated,
        // unattached, for the fragment manager to add to the container.
        rootView = super.onCreateView(inflate, container, savedInstanceState);
        if (rootView == null)
            rootView = inflate.inflate(R.layout.more_about_us_layout, container, false);
        return rootView;
    }

    public void onViewChanged(HasViews hasviews) {
        socketStateImageView = (ImageView) hasviews.findViewById(R.id.socket_state);
        aboutUsTextView = (TextView) hasviews.findViewById(R.id.about_us_textview);
        versionTextView = (TextView) hasviews.findViewById(R.id.about_version);
        phoneButton = (Button) hasviews.findViewById(R.id.aboutPhoneButton);
        View view = hasviews.findViewById(R.id.aboutPhoneButton);
        // Each click listener is attached only when its id exists in the inflated layout.
        if (view != null) {
            view.setOnClickListener(new AboutPhoneClickListener(this));
        }
        view = hasviews.findViewById(R.id.about_version);
        if (view != null) {
            view.setOnClickListener(new AboutVersionClickListener(this));
        }
        // These setText calls have no null guard, so the layout must contain about_version and
        // about_us_textview.
        versionTextView.setText(getVersionText());
        aboutUsTextView.setText("示例公司是国内领先的大宗商品综合资讯与现货交易服务商，是上海市政府重点扶持的电子商务和软件开发企业。示例公司长期专注于大宗商品现货市场的跟踪研究，涉及包括有色金属、钢铁、铁合金、不锈钢、小金属、贵金属、化工、纸浆在内的多个行业领域，致力于为全球客户提供最全面、最专业、最便捷的资讯、报告、会展、广告、交易等一站式服务。自成立至今，拥有近400名员工的示例公司专业团队一直在为大宗商品产业链上的广大客户提供着强有力的决策支持及资讯参考。\n我们的宗旨是:客户满意、员工幸福、股东放心、社会信任\n");
        // Display is requested before loading: showContent posts to the main thread, then loadData
        // queues the background task.
        showContent();
        loadData();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only now, when rootView is set and findViewById can resolve the
        // widgets.
        viewChangedNotifier.notifyViewChanged(this);
    }
}
