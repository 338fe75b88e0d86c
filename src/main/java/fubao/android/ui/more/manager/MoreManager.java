/*
 * Sends the requests of the settings and help screens over the socket and passes each reply to the
 * screen that asked. Page items go to MoreIndexActivity, versions to the UpdateChecker, feedback
 * results to the TicklingFragmentBase, and a removed binding to a toast. loadPageItems needs the
 * context to be a MoreIndexActivity. setUpdateChecker or setTicklingFragment must be called before
 * the matching reply arrives.
 */
package fubao.android.ui.more.manager;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;

import fubao.android.app.AppConfig;
import fubao.android.services.SocketCall;
import fubao.android.ui.more.MoreIndexActivity;
import fubao.android.ui.more.TicklingFragmentBase;
import fubao.android.ui.more.UpdateChecker;
import fubao.android.util.DensityUtil;
import fubao.android.util.ToastUtils;
import fubao.com.socket.entity.Message2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * 更多（设置）页与帮助页的服务器请求：页面条目、检查更新、意见反馈、解除第三方绑定。
 * Each API's call is made on its first use; release ends them all.
 */
@EBean
public class MoreManager {

	private static final String TAG = MoreManager.class.getName();

	@RootContext
	Context context;

	private UpdateChecker updateChecker;
	private TicklingFragmentBase ticklingFragment;
	/**
	 * One SocketCall per API name, created on the first send; release ends them all and forgets
	 * them.
	 */
	private final Map<String, SocketCall> calls = new HashMap<String, SocketCall>();

	public void setUpdateChecker(UpdateChecker updateChecker) {
		this.updateChecker = updateChecker;
	}

	public void setTicklingFragment(TicklingFragmentBase ticklingFragment) {
		this.ticklingFragment = ticklingFragment;
	}

	private void send(String api, Object params, SocketCall.ReplyListener listener) {
		// The listener from the first send to an API is the one kept; later sends to that API
		// reuse the call and ignore their listener argument.
		if (!calls.containsKey(api)) {
			// The tag joins this class's name and the API, for example
			// fubao.android.ui.more.manager.MoreManager.more.version.
			calls.put(api, new SocketCall(context, TAG + "." + api, listener));
		}
		calls.get(api).send(api, params);
	}

	/** 载入设置页的页面条目（分组的链接），存入 AppConfig.pageItems 并加到设置页。 */
	public void loadPageItems() {
		send("more.pageItems", new HashMap<String, Object>(), new SocketCall.ReplyListener() {
			@Override
			public void onReply(Message2 reply) {
				// JSONObject categories with JSONObject items, which print themselves as JSON.
				List<?> items = reply.isOk() ? (List<?>) reply.getReturnValue() : null;
				// A failed reply leaves the earlier AppConfig.pageItems in place.
				if (items != null) {
					AppConfig.pageItems = items;
				}
				// Also on failure, so the loading row goes away.
				((MoreIndexActivity) context).addCategories(items);
			}
		});
	}

	public void checkUpdate() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("versionCode", DensityUtil.getVersionCode(context));
		send("more.version", params, new SocketCall.ReplyListener() {
			@Override
			public void onReply(Message2 reply) {
				// A failed reply is dropped without any message.
				if (reply.isOk()) {
					JSONObject latest = SocketCall.toObject(reply, JSONObject.class);
					updateChecker.onLatestVersion(latest.getIntValue("versionCode"), latest.getString("versionName"),
							latest.getString("url"), latest.getString("desc"));
				}
			}
		});
	}

	public void sendTickling(String content) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("content", content);
		// Sends the Android release and the app's version name along with the text.
		params.put("system", Build.VERSION.RELEASE);
		params.put("version", DensityUtil.getVersionName(context));
		send("more.feedback", params, new SocketCall.ReplyListener() {
			@Override
			public void onReply(Message2 reply) {
				ticklingFragment.onSendResult(reply.isOk());
			}
		});
	}

	public void removeBinding() {
		send("more.removeBinding", new HashMap<String, Object>(), new SocketCall.ReplyListener() {
			@Override
			public void onReply(Message2 reply) {
				if (reply.isOk()) {
					ToastUtils.show(context, "解除绑定成功", Toast.LENGTH_SHORT);
				}
			}
		});
	}

	public void release() {
		for (SocketCall call : calls.values()) {
			call.release();
		}
		// Cleared so that a later send creates a fresh call.
		calls.clear();
	}
}
