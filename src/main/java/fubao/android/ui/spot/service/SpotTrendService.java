/*
 * attach must be called before loadQuotes, because the chart calls and the reply handler both use
 * the activity field. The socket call is created on the first load and reused for every later one,
 * so all replies go through the same listener.
 */
package fubao.android.ui.spot.service;

import android.content.Context;

import fubao.android.model.spot.Quote;
import fubao.android.ui.spot.SpotTrendChartActivity;
import fubao.android.services.SocketCall;
import fubao.com.socket.entity.Message2;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * 走势页的行情：按产品和日期区间向服务器要行情（从新到旧），交给 SpotTrendChartActivity。
 * 加载期间图表显示“加载中”；失败时交给页面 null，页面只恢复查询按钮。
 */
@EBean
public class SpotTrendService {

	private static final String TAG = SpotTrendService.class.getName() + ".quotes";

	@RootContext
	Context context;

	private SpotTrendChartActivity activity;
	private SocketCall quotesCall;

	public void attach(SpotTrendChartActivity activity) {
		this.activity = activity;
	}

	/** startDate、endDate 为 yyyy-MM-dd，都为 null 时为全部行情。 */
	public void loadQuotes(Integer productId, String startDate, String endDate) {
		// Built once; later loads reuse it, and release() frees it.
		if (quotesCall == null) {
			quotesCall = new SocketCall(context, TAG, new SocketCall.ReplyListener() {
				@Override
				public void onReply(Message2 reply) {
					// A failed reply passes null, and resumeChart runs in both cases.
					activity.setQuotes(reply.isOk() ? SocketCall.toList(reply, Quote.class) : null);
					activity.resumeChart();
				}
			});
		}
		activity.refreshChart();
		// productID, start and end are the request fields of spot.quotes. Null dates are sent as
		// they are, which is how all quotes are requested.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("productID", productId);
		params.put("start", startDate);
		params.put("end", endDate);
		quotesCall.send("spot.quotes", params);
	}

	/**
	 * Does nothing when no load has ever run.
	 */
	public void release() {
		if (quotesCall != null) {
			quotesCall.release();
		}
	}
}
