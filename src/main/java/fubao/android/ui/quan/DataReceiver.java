/*
 * A LoadingOverlay bound to AdWebviewFragment_'s layout and web view, which must already be bound
 * when this is constructed.
 */
package fubao.android.ui.quan;

/**
 * The ad web fragment's page listener: its loading view follows the page. Not the socket's
 * fubao.com.socket.DataReceiver.
 */
class DataReceiver extends LoadingOverlay {

    DataReceiver(AdWebviewFragment_ fragment) {
        super(fragment.wvLayout, fragment.webView);
    }
}
