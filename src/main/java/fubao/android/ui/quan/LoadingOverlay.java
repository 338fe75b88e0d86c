/*
 * Drives a loading layout from a web view's page events. The failed flag connects the three
 * callbacks and the tap handler: a start clears it and shows the progress, an error sets it and
 * shows the retry text, and a finish hides the layout only when no error came first.
 */
package fubao.android.ui.quan;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fubao.android.R;
import fubao.android.commons.widgets.BaseWebView;

/**
 * The web fragments' loading view (quan_wv_layout) over the page: shown with a progress while a page
 * loads, hidden when it has loaded; after a load error it says so and a tap loads the page again.
 */
class LoadingOverlay implements BaseWebView.PageListener {

    private final RelativeLayout layout;
    private final BaseWebView webView;
    /**
     * Decides both whether a finished page hides the layout and whether a tap reloads.
     */
    private boolean failed;

    LoadingOverlay(RelativeLayout layout, BaseWebView webView) {
        this.layout = layout;
        this.webView = webView;
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while a page is still loading, or after it has loaded, do nothing.
                if (failed) {
                    LoadingOverlay.this.webView.reload();
                }
            }
        });
    }

    @Override
    public void onPageStarted(String url) {
        failed = false;
        layout.findViewById(R.id.quan_wv_progress).setVisibility(View.VISIBLE);
        ((TextView) layout.findViewById(R.id.quan_wv_text)).setText("加载中…");
        layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(String url) {
        // A failed load finishes too: the error stays on screen then.
        if (!failed) {
            layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageError(String url, String description) {
        failed = true;
        layout.findViewById(R.id.quan_wv_progress).setVisibility(View.GONE);
        ((TextView) layout.findViewById(R.id.quan_wv_text)).setText("页面加载失败，点击重试");
        layout.setVisibility(View.VISIBLE);
    }
}
