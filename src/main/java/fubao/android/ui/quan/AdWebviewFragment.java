/*
 * Declares a web fragment's injected state: the address from the BUNDLE_KEY_AD_URL argument, the
 * web view and the layout over it. The view fields are package-private so that DataReceiver can
 * read them through AdWebviewFragment_.
 */
package fubao.android.ui.quan;

import android.widget.RelativeLayout;

import fubao.android.R;
import fubao.android.commons.widgets.BaseWebView;
import fubao.android.ui.ContentFragment;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * 广告或任意 http 地址的网页（参数 BUNDLE_KEY_AD_URL），视图建好后即打开。
 */
@EFragment(R.layout.quan_webview_layout)
public class AdWebviewFragment extends ContentFragment {

    @FragmentArg("BUNDLE_KEY_AD_URL")
    String adUrl;

    @ViewById(R.id.quan_webview)
    BaseWebView webView;
    @ViewById(R.id.quan_wv_layout)
    RelativeLayout wvLayout;
}
