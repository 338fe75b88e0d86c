/*
 * A LoadingOverlay bound to QuanWebviewFragment_'s layout and web view.
 */
package fubao.android.ui.quan;

/**
 * The community fragment's page listener: its loading view follows the page.
 */
class WebViewListener extends LoadingOverlay {

    WebViewListener(QuanWebviewFragment_ fragment) {
        super(fragment.wvLayout, fragment.webView);
    }
}
