/*
 * Serves the variety detail page over socket calls. Each loader creates its SocketCall on first
 * use under its own tag, then sends a request keyed by the mvid given to setMvid. Replies are
 * converted and passed to SpotListActivity. Subscribe and unsubscribe share one call and, on
 * success, flag the app state so the price tab reloads. release frees only the calls that were
 * created.
 */
package fubao.android.ui.spot.controller;

import com.alibaba.fastjson.JSONObject;

import fubao.android.commons.AppStateHelper;
import fubao.android.model.news.SpotNews;
import fubao.android.model.spot.SpotCorp;
import fubao.android.model.spot.SpotDetail;
import fubao.android.model.spot.SpotDetailResult;
import fubao.android.model.supply.SpotSupply;
import fubao.android.ui.spot.SpotListActivity;
import fubao.android.services.SocketCall;
import fubao.com.socket.entity.Message2;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * 品种详情页的数据：行情表（或无权限时的供求）、资讯、供求、企业，以及订阅和取消订阅。
 * 请求经 socket 发出，回复在主线程交给 SpotListActivity。
 */
@EBean
public class SpotListController {

	private static final String TAG = SpotListController.class.getName();

	@RootContext
	SpotListActivity activity;

	/**
	 * Read at send time by loadQuote, loadNews, loadSupply and loadCorp, so it must be set first.
	 */
	private String mvid;
	private SocketCall detailCall;
	private SocketCall newsCall;
	private SocketCall supplyCall;
	private SocketCall corpCall;
	private SocketCall subscribeCall;

	public void setMvid(String mvid) {
		this.mvid = mvid;
	}

	/** 回复的 data 按 hasRight 转成 SpotDetail 或供求列表后交给 showDetailResult。 */
	public void loadQuote() {
		// Because the call is created lazily, its listener is registered once and reused by later
		// sends.
		if (detailCall == null) {
			detailCall = new SocketCall(activity, TAG + ".detail", new SocketCall.ReplyListener() {
				@Override
				public void onReply(Message2 reply) {
					// A failed detail reply is ignored, and the page keeps what it shows.
					if (!reply.isOk()) {
						return;
					}
					// Parsed in two steps: the whole object first fills the result's own fields,
					// then data is read again as the type hasRight selects, a SpotDetail when true
					// and a SpotSupply array otherwise.
					JSONObject value = SocketCall.toObject(reply, JSONObject.class);
					SpotDetailResult result = value.toJavaObject(SpotDetailResult.class);
					if (result.isHasRight()) {
						result.setData(value.getObject("data", SpotDetail.class));
					} else {
						result.setData(value.getJSONArray("data").toJavaList(SpotSupply.class));
					}
					activity.showDetailResult(result);
				}
			});
		}
		detailCall.send("spot.detail", mvidParams(mvid));
	}

	public void loadNews() {
		if (newsCall == null) {
			newsCall = new SocketCall(activity, TAG + ".news", new SocketCall.ReplyListener() {
				@Override
				public void onReply(Message2 reply) {
					// A failed news reply leaves the page's list unchanged.
					if (reply.isOk()) {
						activity.setNewsList(SocketCall.toList(reply, SpotNews.class));
					}
				}
			});
		}
		newsCall.send("spot.news", mvidParams(mvid));
	}

	/** 失败时也交给页面一个空列表，页面显示“暂无数据”。 */
	public void loadSupply() {
		if (supplyCall == null) {
			supplyCall = new SocketCall(activity, TAG + ".supply", new SocketCall.ReplyListener() {
				@Override
				public void onReply(Message2 reply) {
					activity.setSupplyList(reply.isOk() ? SocketCall.toList(reply, SpotSupply.class) : null);
				}
			});
		}
		supplyCall.send("spot.supply", mvidParams(mvid));
	}

	public void loadCorp() {
		if (corpCall == null) {
			corpCall = new SocketCall(activity, TAG + ".corp", new SocketCall.ReplyListener() {
				@Override
				public void onReply(Message2 reply) {
					// A failed reply passes null to the page.
					activity.setCorpList(reply.isOk() ? SocketCall.toList(reply, SpotCorp.class) : null);
				}
			});
		}
		corpCall.send("spot.corps", mvidParams(mvid));
	}

	/**
	 * Uses the mvid passed in, not the field set by setMvid.
	 */
	public void subscribe(String mvid) {
		changeSubscription("spot.subscribe", mvid);
	}

	public void unsubscribe(String mvid) {
		changeSubscription("spot.unsubscribe", mvid);
	}

	/** 成功时回复为 {subscribed}；无论成败，订阅按钮都重新可用。 */
	private void changeSubscription(String api, String mvid) {
		if (subscribeCall == null) {
			subscribeCall = new SocketCall(activity, TAG + ".subscribe", new SocketCall.ReplyListener() {
				@Override
				public void onReply(Message2 reply) {
					if (reply.isOk()) {
						activity.setSubscribed(SocketCall.toObject(reply, JSONObject.class).getBooleanValue("subscribed"));
						// The flag is set only on success; SpotFragment reads it on resume and
						// reloads the subscribed list.
						AppStateHelper.getInstance_(activity).markSpotSubscriptionChanged();
					}
					activity.enableSubscribeButton();
				}
			});
		}
		subscribeCall.send(api, mvidParams(mvid));
	}

	private static Map<String, Object> mvidParams(String mvid) {
		// Each request gets a new map.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mvid", mvid);
		return params;
	}

	public void release() {
		// Calls that were never used are still null and are skipped.
		for (SocketCall call : new SocketCall[] { detailCall, newsCall, supplyCall, corpCall, subscribeCall }) {
			if (call != null) {
				call.release();
			}
		}
	}
}
