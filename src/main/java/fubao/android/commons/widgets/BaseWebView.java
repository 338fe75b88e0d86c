/*
 * Sets up a WebView for script-driven pages and relays page events to one optional PageListener.
 * The listener can be replaced or cleared at any time, since every callback checks it for null
 * first. loadPage adds an http scheme when the address has none.
 */
package fubao.android.commons.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fubao.android.util.Logger;
import fubao.android.util.StringUtils;

/**
 * The app's web view: JavaScript and DOM storage on, links open inside the view, and the page's
 * start, end and load errors go to one PageListener (the fragment's loading view).
 */
public class BaseWebView extends WebView {

	public interface PageListener {
		void onPageStarted(String url);

		void onPageFinished(String url);

		void onPageError(String url, String description);
	}

	private PageListener listener;

	@SuppressLint("SetJavaScriptEnabled")
	public BaseWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		// DOM storage lets pages use localStorage and sessionStorage.
		settings.setDomStorageEnabled(true);
		// Used to decode pages that declare no charset.
		settings.setDefaultTextEncodingName("utf-8");
		setWebChromeClient(new WebChromeClient());
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links stay in this view, so back can return through the page history.
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (listener != null) {
					listener.onPageStarted(url);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (listener != null) {
					listener.onPageFinished(url);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// The failure is logged even when no listener is set.
				Logger.warn("页面加载失败: " + failingUrl + " " + description);
				if (listener != null) {
					listener.onPageError(failingUrl, description);
				}
			}
		});
	}

	public void setListener(PageListener listener) {
		this.listener = listener;
	}

	/**
	 * Loads a page; an address without a scheme is taken as http. An empty address is ignored.
	 */
	public void loadPage(String url) {
		if (!StringUtils.isEmpty(url)) {
			loadUrl(url.contains("://") ? url : "http://" + url);
		}
	}
}
