/*
 * Wraps AdWebviewFragment to pass in the ad URL from its arguments and to set up its web view.
 * onCreate reads the URL while this instance's notifier is installed. onCreateView keeps the
 * fragment's root view. onViewCreated then fires onViewChanged, which binds the web view and loads
 * that URL.
 */
package fubao.android.ui.quan;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import fubao.android.R;
import fubao.android.commons.widgets.BaseWebView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AdWebviewFragment_
    extends AdWebviewFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public View findViewById(int id) {
        // View lookups go through the fragment's root view, so every lookup returns null until
        // onCreateView has stored it.
        if (contentView_ == null) {
            return null;
        }
        return (contentView_.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Bundle arguments = getArguments();
        // With no arguments or no URL key, adUrl keeps its current value.
        if (arguments!= null) {
            if (arguments.containsKey("BUNDLE_KEY_AD_URL")) {
                adUrl = arguments.getString("BUNDLE_KEY_AD_URL");
            }
        }
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
        // If the parent supplies no view, quan_webview_layout is inflated without being attached,
        // since a fragment's returned view is added to the container by the fragment manager.
        if (contentView_ == null) {
            contentView_ = layoutInflater.inflate(R.layout.quan_webview_layout, viewGroup, false);
        }
        return contentView_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        webView = ((BaseWebView) hasViews.findViewById(R.id.quan_webview));
        wvLayout = ((RelativeLayout) hasViews.findViewById(R.id.quan_wv_layout));
        // This runs from onViewCreated, after onCreate, so adUrl from the arguments is already set
        // when the page loads.
        webView.requestFocus();
        webView.setLongClickable(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // The DataReceiver listener is attached before loadPage, so it is in place when the first
        // page starts loading.
        webView.setListener(new DataReceiver(this));
        webView.loadPage(adUrl);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

}
