/*
 * Lets the page open the photo picker and get the result back. openAlbum, called from JavaScript,
 * switches to the main thread, replaces any earlier receiver with a new one for the "photoAlbum"
 * broadcast on the application context, and starts the album activity. The receiver calls
 * onImagesReceived, which unregisters it and passes the paths to interact, which runs
 * onAlbumResult in the page. All receiver changes go through the shared main-thread handler.
 */
package fubao.android.ui.quan.b;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;

import fubao.android.commons.widgets.BaseWebView;
import fubao.android.receivers.AlbumDataHandler;
import fubao.android.receivers.PhotoAlblumReceiver_;
import fubao.android.ui.quan.PhotoAlbumActivity_;

import java.util.List;

/**
 * 网页中的 js_invoke：js_invoke.openAlbum() 打开相册，选好的图片路径（字符串数组）交给网页的
 * onAlbumResult(paths)。
 */
public class JsBridge implements AlbumDataHandler {

    private final Fragment fragment;
    private final BaseWebView webView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    // 等待相册结果的接收器（"photoAlbum" 广播），收到或重新开始时注销
    private PhotoAlblumReceiver_ albumReceiver;

    public JsBridge(Fragment fragment, BaseWebView webView) {
        this.fragment = fragment;
        this.webView = webView;
    }

    /**
     * 把结果交给网页的 onAlbumResult（JSON）；null 表示没有结果：重新开始，不再等待之前打开的相册。
     */
    public void interact(Object result) {
        if (result == null) {
            unregisterAlbumReceiver();
            return;
        }
        // The result is JSON-encoded, so a list of paths becomes a JavaScript array literal; the
        // window check leaves pages without the function untouched.
        String script = "if(window.onAlbumResult){onAlbumResult(" + JSON.toJSONString(result) + ");}";
        // evaluateJavascript exists from KitKat onward; older systems run the script as a
        // javascript: address.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, null);
        } else {
            webView.loadUrl("javascript:" + script);
        }
    }

    /**
     * 网页调用（在 JavaScript 线程上）：打开相册选图片
     */
    @JavascriptInterface
    public void openAlbum() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = fragment.getActivity();
                // A second openAlbum before a result replaces the earlier receiver, so only the
                // latest picker's result reaches the page.
                unregisterAlbumReceiver();
                albumReceiver = new PhotoAlblumReceiver_();
                albumReceiver.setAlbumHandler(JsBridge.this);
                activity.getApplicationContext().registerReceiver(albumReceiver, new IntentFilter("photoAlbum"));
                activity.startActivity(new Intent(activity, PhotoAlbumActivity_.class));
            }
        });
    }

    /**
     * 相册选好的图片（后台线程）
     */
    @Override
    public void onImagesReceived(final List<String> imagePaths) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                unregisterAlbumReceiver();
                interact(imagePaths);
            }
        });
    }

    private void unregisterAlbumReceiver() {
        if (albumReceiver != null) {
            // Unregisters on the application context, the same context used to register.
            webView.getContext().getApplicationContext().unregisterReceiver(albumReceiver);
            albumReceiver = null;
        }
    }
}
