/*
 * Extends QuanFragment to bind its web view, attach a JavaScript bridge and route two of its
 * methods onto threads. onCreate registers this instance with its own notifier, onCreateView keeps
 * the root view, and onViewCreated fires onViewChanged. loadUrl is posted to the main looper and
 * reloadContent is handed to BackgroundExecutor. Neither override does the work itself.
 */
package fubao.android.ui.quan;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import fubao.android.R;
import fubao.android.commons.widgets.BaseWebView;
import fubao.android.ui.quan.b.JsBridge;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QuanWebviewFragment_
    extends QuanFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private Handler handler_ = new Handler(Looper.getMainLooper());

    // Accessors used by the posted tasks to run the original implementations
    static void callSuperReloadContent(QuanWebviewFragment_ fragment_) {
        // These static entry points reach the private super-call methods below, so a caller in
        // this package can run QuanFragment's own implementation instead of having it queued
        // again.
        fragment_.superReloadContent();
    }

    static void callSuperLoadUrl(QuanWebviewFragment_ fragment_, String url) {
        fragment_.superLoadUrl(url);
    }

    @Override
    public void loadUrl(final String url) {
        // Queues a LoadUrlTask on the main looper, so it runs on the UI thread even when loadUrl
        // is called from a background thread.
        handler_.post(new LoadUrlTask(this, url));
    }

    @Override
    public void reloadContent() {
        BackgroundExecutor.execute(new ReloadContentTask(this, "", ""));
    }

    @Override
    public View findViewById(int id) {
        // Every lookup returns null until onCreateView has stored the root view.
        if (contentView_ == null) {
            return null;
        }
        return (contentView_.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
        if (contentView_ == null) {
            // If the parent supplies no view, the shared web view layout is inflated without being
            // attached to the container.
            contentView_ = layoutInflater.inflate(R.layout.quan_webview_layout, viewGroup, false);
        }
        return contentView_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        webView = ((BaseWebView) hasViews.findViewById(R.id.quan_webview));
        wvLayout = ((RelativeLayout) hasViews.findViewById(R.id.quan_wv_layout));
        webView.requestFocus();
        webView.setLongClickable(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // The bridge gets this fragment and the bound web view. Its interact method is called with
        // null, and it is then exposed to page scripts under the name "js_invoke".
        final JsBridge jsbridge_ = new JsBridge(this, webView);
        jsbridge_.interact(null);
        webView.addJavascriptInterface(jsbridge_, "js_invoke");
        webView.setListener(new WebViewListener(this));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void superReloadContent() {
        super.reloadContent();
    }

    private void superLoadUrl(String url) {
        super.loadUrl(url);
    }

}
