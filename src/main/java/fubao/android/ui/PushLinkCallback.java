/*
 * onLoaded turns the parsed link into an intent for one of two screens and starts it from the main
 * tab activity. An unknown page, a missing or non-number productID, or a parse failure is only
 * logged, with the raw JSON.
 */
package fubao.android.ui;

import android.content.Intent;

import fubao.android.commons.JsonLoader;
import fubao.android.util.Logger;
import fubao.android.ui.spot.SpotListActivity_;
import fubao.android.ui.spot.SpotTrendChartActivity_;

import java.util.Map;

/**
 * Opens the screen a SPOT or SMS push's link names. The link is a JSON object:
 * {"page":"spotList","mvid":"..","mvName":".."} for a variety's price list, or
 * {"page":"spotTrend","productID":n,"quoteDataStr":".."} for one product's trend chart.
 */
@SuppressWarnings("rawtypes")
public class PushLinkCallback implements JsonLoader.Callback<Map> {

	public static final String PAGE_SPOT_LIST = "spotList";
	public static final String PAGE_SPOT_TREND = "spotTrend";

	private final MainTabActivity activity;
	/**
	 * Kept only for the log lines.
	 */
	private final String json;

	public PushLinkCallback(MainTabActivity activity, String json) {
		this.activity = activity;
		this.json = json;
	}

	@Override
	public void onLoaded(Map link) {
		Object page = link.get("page");
		Intent intent;
		// The constant comes first, so a missing page is simply no match.
		if (PAGE_SPOT_LIST.equals(page)) {
			intent = new Intent(activity, SpotListActivity_.class)
					.putExtra("mvid", text(link.get("mvid")))
					.putExtra("mvName", text(link.get("mvName")));
		} else if (PAGE_SPOT_TREND.equals(page) && link.get("productID") instanceof Number) {
			intent = new Intent(activity, SpotTrendChartActivity_.class)
					.putExtra("productID", Integer.valueOf(((Number) link.get("productID")).intValue()))
					.putExtra("quoteDataStr", text(link.get("quoteDataStr")));
		} else {
			Logger.warn("推送链接没有可打开的页面: " + json);
			return;
		}
		activity.startActivity(intent);
	}

	@Override
	public void onFailed(Exception e) {
		Logger.error("推送链接无法解析: " + json, e);
	}

	private static String text(Object value) {
		// Missing values become an empty string rather than the text "null".
		return value == null ? "" : String.valueOf(value);
	}
}
