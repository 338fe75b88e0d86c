package fubao.android.ui.more.manager;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import fubao.android.app.AppConfig;
import fubao.android.receivers.BackgroundDataHandler;
import fubao.android.receivers.BackgroundReceivers_;
import fubao.android.services.FBService;
import fubao.android.ui.more.MoreIndexActivity;
import fubao.android.ui.more.TicklingFragmentBase;
import fubao.android.ui.more.UpdateChecker;
import fubao.android.util.DensityUtil;
import fubao.android.util.Logger;
import fubao.android.util.StringUtils;
import fubao.android.util.ToastUtils;
import fubao.com.socket.MessageType;
import fubao.com.socket.entity.Message2;
import fubao.com.socket.entity.PendingRequest;
import fubao.com.socket.protocol.SocketMessages;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * 更多（设置）页与帮助页的服务器请求：页面条目、检查更新、意见反馈、解除第三方绑定。
 * Replies come back on the UI thread to the screen that asked.
 */
@EBean
public class MoreManager implements BackgroundDataHandler {

	public static final String TAG_PAGE_ITEMS = "fubao.android.ui.more.manager.MoreManager.pageItems";
	public static final String TAG_VERSION = "fubao.android.ui.more.manager.MoreManager.version";
	public static final String TAG_FEEDBACK = "fubao.android.ui.more.manager.MoreManager.feedback";
	public static final String TAG_REMOVE_BINDING = "fubao.android.ui.more.manager.MoreManager.removeBinding";

	@RootContext
	Context context;

	private UpdateChecker updateChecker;
	private TicklingFragmentBase ticklingFragment;
	private BackgroundReceivers_ receiver;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean sendingFeedback;

	public void setUpdateChecker(UpdateChecker updateChecker) {
		this.updateChecker = updateChecker;
	}

	public void setTicklingFragment(TicklingFragmentBase ticklingFragment) {
		this.ticklingFragment = ticklingFragment;
	}

	/**
	 * 载入设置页的页面条目（分组的链接），存入 AppConfig.pageItems 并加到设置页。
	 */
	public void loadPageItems() {
		send(TAG_PAGE_ITEMS, "more.pageItems", new HashMap<String, Object>());
	}

	/**
	 * 向服务器查询最新版本，交给 UpdateChecker 比较。
	 */
	public void checkUpdate() {
		if (updateChecker == null) {
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("clientType", "android");
		params.put("versionCode", DensityUtil.getVersionCode(context));
		params.put("version", DensityUtil.getVersionName(context));
		send(TAG_VERSION, "more.version", params);
	}

	/**
	 * 提交意见反馈。空内容不提交。
	 */
	public void sendTickling(String content) {
		if (StringUtils.isEmpty(content) || sendingFeedback) {
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("content", content);
		params.put("device", "android");
		params.put("system", Build.VERSION.RELEASE);
		params.put("model", Build.MODEL);
		params.put("version", DensityUtil.getVersionName(context));
		sendingFeedback = true;
		send(TAG_FEEDBACK, "more.feedback", params);
	}

	/**
	 * 解除第三方账号的绑定。
	 */
	public void removeBinding() {
		send(TAG_REMOVE_BINDING, "more.removeBinding", new HashMap<String, Object>());
	}

	public void release() {
		if (receiver != null) {
			try {
				context.unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {
				Logger.warn("更多页的接收器已注销");
			}
			receiver = null;
		}
		handler.removeCallbacksAndMessages(null);
		updateChecker = null;
		ticklingFragment = null;
	}

	private void send(String tag, String api, Object params) {
		if (receiver == null) {
			receiver = new BackgroundReceivers_();
			receiver.setDataHandler(this);
			IntentFilter filter = new IntentFilter(TAG_PAGE_ITEMS);
			filter.addAction(TAG_VERSION);
			filter.addAction(TAG_FEEDBACK);
			filter.addAction(TAG_REMOVE_BINDING);
			context.registerReceiver(receiver, filter);
		}
		FBService.addQueue(new PendingRequest(tag, MessageType.API.getType(), SocketMessages.api(api, params)), context);
	}

	@Override
	public void onDataReceived(final Message2 msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				handleReply(msg);
			}
		});
	}

	/**
	 * The request tag of a reply: its "tag", or the part of its id before the comma (a local error
	 * reply may carry only the id "tag,id").
	 */
	private static String tagOf(Message2 msg) {
		if (msg.getTag() != null) {
			return msg.getTag();
		}
		String id = msg.getId();
		return id != null && id.indexOf(',') >= 0 ? id.substring(0, id.indexOf(',')) : id;
	}

	private void handleReply(Message2 msg) {
		String tag = tagOf(msg);
		if (TAG_PAGE_ITEMS.equals(tag)) {
			onPageItems(msg);
		} else if (TAG_VERSION.equals(tag)) {
			if (!msg.isOk()) {
				ToastUtils.show(context, msg.getText(), Toast.LENGTH_SHORT);
			} else if (updateChecker != null && msg.getReturnValue() != null) {
				JSONObject latest = JSON.parseObject(JSON.toJSONString(msg.getReturnValue()));
				updateChecker.onLatestVersion(latest.getIntValue("versionCode"), latest.getString("versionName"),
						latest.getString("url"), latest.getString("desc"));
			}
		} else if (TAG_FEEDBACK.equals(tag)) {
			sendingFeedback = false;
			if (ticklingFragment != null) {
				ticklingFragment.onSendResult(msg.isOk(), msg.getText());
			}
		} else if (TAG_REMOVE_BINDING.equals(tag)) {
			String text = msg.getText();
			if (StringUtils.isEmpty(text)) {
				text = msg.isOk() ? "解除绑定成功" : "解除绑定失败";
			}
			ToastUtils.show(context, text, Toast.LENGTH_SHORT);
		}
	}

	private void onPageItems(Message2 msg) {
		List<?> items = null;
		if (msg.isOk() && msg.getReturnValue() != null) {
			// JSONObject / JSONArray elements: a category is a Map with "category" and "items",
			// and each item prints itself as JSON, which is what the settings screen reads.
			items = JSON.parseArray(JSON.toJSONString(msg.getReturnValue()));
			AppConfig.pageItems = items;
		} else if (!msg.isOk()) {
			ToastUtils.show(context, msg.getText(), Toast.LENGTH_SHORT);
		}
		// Also on failure, so the loading row goes away.
		if (context instanceof MoreIndexActivity) {
			((MoreIndexActivity) context).addCategories(items);
		}
	}
}
