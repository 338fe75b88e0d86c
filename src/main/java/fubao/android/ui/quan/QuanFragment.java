/*
 * Shows a web page and keeps track of which one. loadUrl records the requested address and loads
 * it if the view exists; onActivityCreated loads it into a newly built view; onDestroyView saves
 * the page actually shown, so the same page comes back after the view is rebuilt. At creation, a
 * posted check falls back to reloadContent, which builds the community home address off the UI
 * thread and passes it to loadUrl.
 */
package fubao.android.ui.quan;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import fubao.android.R;
import fubao.android.app.AppConfig;
import fubao.android.commons.widgets.BaseWebView;
import fubao.android.model.user.LoginResult;
import fubao.android.ui.ContentFragment;
import fubao.android.util.Logger;
import fubao.android.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 圈子：网页视图显示社区网站（设置中的 web_url，已登录时带上 loginKey），页面可通过 js_invoke 调用应用。
 * 也用来显示应用内的其他网页（loadUrl）。返回键先在网页的历史中后退。
 */
@EFragment(R.layout.quan_webview_layout)
public class QuanFragment extends ContentFragment {

    @ViewById(R.id.quan_webview)
    BaseWebView webView;
    @ViewById(R.id.quan_wv_layout)
    RelativeLayout wvLayout;

    private Context appContext;
    // 要求打开（或视图销毁时显示）的地址，视图建好或重建后打开
    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so that reloadContent, which runs in the background, does not need the activity.
        appContext = getActivity().getApplicationContext();
        // 排在此前已发出的 loadUrl 之后：没有页面要求打开时显示社区首页
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (url == null) {
                    reloadContent();
                }
            }
        });
    }

    @UiThread
    public void loadUrl(String url) {
        this.url = url;
        if (webView != null) {
            webView.loadPage(url);
        }
    }

    // 重新打开社区首页
    @Background
    public void reloadContent() {
        String home = AppConfig.getInstance(appContext).getWebUrl();
        LoginResult login = AppConfig.getLoginResult(appContext);
        if (login != null && !StringUtils.isEmpty(login.getLoginKey())) {
            try {
                // Example: a home address ending in "/q?a=1" becomes "/q?a=1&loginKey=" plus the
                // URL-encoded key; without a "?", the key starts the query.
                home += (home.contains("?") ? "&" : "?") + "loginKey=" + URLEncoder.encode(login.getLoginKey(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // When encoding fails, home is unchanged and loads without the key.
                Logger.error("loginKey编码出错了", e);
            }
        }
        loadUrl(home);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (url != null) {
            webView.loadPage(url);
        }
    }

    @Override
    public void onDestroyView() {
        // A view that never loaded a page reports null, so the requested address is kept instead.
        if (webView.getUrl() != null) {
            url = webView.getUrl();
        }
        super.onDestroyView();
    }

    /**
     * 返回键：网页能后退时后退并返回 false（返回键已处理）；不能后退时返回 true，由页面继续处理返回键
     */
    public boolean consumeBackPress() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return false;
        }
        return true;
    }
}
