/*
 * Owns three socket calls for the price tab: one for subscribed varieties, one for more varieties
 * and one for categories. attach creates each call once, under its own tag. The load methods only
 * send requests, while each reply listener converts the data and calls the matching SpotFragment
 * setter. attach must therefore run before any load, and release frees all three.
 */
package fubao.android.ui.spot.controller;

import android.content.Context;

import fubao.android.model.spot.SpotCategory;
import fubao.android.model.spot.SpotVariety;
import fubao.android.ui.spot.SpotFragment;
import fubao.android.services.SocketCall;
import fubao.com.socket.entity.Message2;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.EBean;

/**
 * 现货首页的数据：已订阅品种（带最新价格）、更多品种（可按分类）和分类。回复在主线程交给
 * SpotFragment；失败时交给它 null。
 */
@EBean
public class SpotIndexDataLoader {

	private static final String TAG = SpotIndexDataLoader.class.getName();

	private final Context context;
	private SpotFragment fragment;
	private SocketCall subscribedCall;
	private SocketCall moreCall;
	private SocketCall categoriesCall;

	SpotIndexDataLoader(Context context) {
		this.context = context;
	}

	/**
	 * Each call returns a new loader; nothing is shared between instances.
	 */
	public static SpotIndexDataLoader getInstance_(Context context) {
		return new SpotIndexDataLoader(context);
	}

	/** 可重复调用（片段的视图重建时），接口调用只建一次。 */
	public void attach(SpotFragment fragment) {
		this.fragment = fragment;
		// A non-null subscribedCall means all three calls already exist.
		if (subscribedCall != null) {
			return;
		}
		subscribedCall = new SocketCall(context, TAG + ".subscribed", new SocketCall.ReplyListener() {
			@Override
			public void onReply(Message2 reply) {
				fragment.setSubscribedList(reply.isOk() ? SocketCall.toList(reply, SpotVariety.class) : null);
			}
		});
		moreCall = new SocketCall(context, TAG + ".more", new SocketCall.ReplyListener() {
			@Override
			public void onReply(Message2 reply) {
				fragment.setMoreVarieties(reply.isOk() ? SocketCall.toList(reply, SpotVariety.class) : null);
			}
		});
		categoriesCall = new SocketCall(context, TAG + ".categories", new SocketCall.ReplyListener() {
			@Override
			public void onReply(Message2 reply) {
				// On failure the categories are left as they were.
				if (reply.isOk()) {
					fragment.setCategories(SocketCall.toList(reply, SpotCategory.class));
				}
			}
		});
	}

	public void loadSubscribed() {
		subscribedCall.send("spot.subscribed", new HashMap<String, Object>());
	}

	/** categoryId 为 null 时为全部分类。 */
	public void loadMoreVarieties(String categoryId) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The key is always put, even when the value is null.
		params.put("categoryId", categoryId);
		moreCall.send("spot.moreVarieties", params);
	}

	public void loadCategories() {
		categoriesCall.send("spot.categories", new HashMap<String, Object>());
	}

	public void release() {
		// Only subscribedCall is checked and cleared, so a second release does nothing and a later
		// attach builds new calls.
		if (subscribedCall != null) {
			subscribedCall.release();
			moreCall.release();
			categoriesCall.release();
			subscribedCall = null;
		}
	}
}
