/*
 * Fetches one news article over the socket and shows it as an HTML page. onCreate sends
 * news.article with the articleID extra, which is 0 when the extra is missing. This activity
 * handles the reply itself, turning it into a small HTML document that it loads into the web view.
 * onDestroy ends the call.
 */
package fubao.android.ui.news;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import fubao.android.R;
import fubao.android.app.AppConfig;
import fubao.android.commons.widgets.BaseWebView;
import fubao.android.ui.BaseActivity;
import fubao.android.services.SocketCall;
import fubao.com.socket.entity.Message2;

import java.util.HashMap;
import java.util.Map;

/**
 * 资讯正文：按 extra "articleID" 向服务器要文章（news.article），标题、来源、时间和正文显示在网页视图中；
 * 顶部显示 extra "categoryName"。
 */
public class NewsArticleActivity extends BaseActivity implements SocketCall.ReplyListener {

    private SocketCall call;
    private BaseWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_article_layout);
        ((TextView) findViewById(R.id.top_title_text)).setText(getIntent().getStringExtra("categoryName"));
        webView = (BaseWebView) findViewById(R.id.news_article_webview);
        // The identity hash makes the tag differ for each activity instance, so two open article
        // screens keep separate calls.
        call = new SocketCall(this, NewsArticleActivity.class.getName() + ".article" + System.identityHashCode(this), this);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("articleID", getIntent().getIntExtra("articleID", 0));
        call.send("news.article", params);
    }

    @Override
    public void onReply(Message2 reply) {
        if (!reply.isOk()) {
            return;
        }
        JSONObject article = SocketCall.toObject(reply, JSONObject.class);
        // Title, source and date are HTML-escaped through text(), while the content field goes
        // into the page as HTML as it is.
        String html = "<html><head><meta charset=\"utf-8\"/>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/></head><body>"
                + "<h3>" + text(article, "title") + "</h3>"
                + "<p style=\"color:#888888\">" + text(article, "source") + "  " + text(article, "date") + "</p>"
                + article.getString("content") + "</body></html>";
        // The HTTP base URL with a trailing slash is the base that relative paths in the content
        // resolve against.
        webView.loadDataWithBaseURL(AppConfig.getInstance(this).getHttpUrl() + "/", html, "text/html", "utf-8", null);
    }

    private static String text(JSONObject article, String key) {
        String value = article.getString(key);
        // A missing key becomes an empty string; example: a title A&B appears in the markup as
        // A&amp;B.
        return value == null ? "" : TextUtils.htmlEncode(value);
    }

    @Override
    protected void onDestroy() {
        call.release();
        super.onDestroy();
    }
}
