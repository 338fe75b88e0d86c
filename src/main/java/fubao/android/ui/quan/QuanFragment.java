package fubao.android.ui.quan;

import android.content.Context;
import android.os.Bundle;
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
    // 视图建好之前要求打开的地址
    private String pendingUrl;
    // 视图销毁时显示的地址，视图重建后重新打开
    private String shownUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getActivity().getApplicationContext();
    }

    /**
     * 打开网页；视图还没建好时记下，建好后打开
     */
    @UiThread
    public void loadUrl(String url) {
        if (webView == null) {
            pendingUrl = url;
            return;
        }
        webView.loadPage(url);
    }

    /**
     * 重新打开社区首页：设置中的 web_url，已登录时带上 loginKey
     */
    @Background
    public void reloadContent() {
        String url = AppConfig.getInstance(appContext).getWebUrl();
        LoginResult login = AppConfig.getLoginResult(appContext);
        if (login != null && !StringUtils.isEmpty(login.getLoginKey())) {
            try {
                url += (url.contains("?") ? "&" : "?") + "loginKey=" + URLEncoder.encode(login.getLoginKey(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Logger.error("loginKey编码出错了", e);
            }
        }
        loadUrl(url);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 视图此时已绑定
        if (pendingUrl != null) {
            String url = pendingUrl;
            pendingUrl = null;
            loadUrl(url);
        } else if (shownUrl != null) {
            loadUrl(shownUrl);
        } else {
            reloadContent();
        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null && webView.getUrl() != null) {
            shownUrl = webView.getUrl();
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
