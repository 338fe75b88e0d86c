package fubao.android.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import fubao.android.R;
import fubao.android.app.AppApplication;
import fubao.android.app.AppConfig;
import fubao.android.commons.AuthScreens;
import fubao.android.commons.MainScreens;
import fubao.android.db.DatabaseHelper;
import fubao.android.model.push.PushMessage;
import fubao.android.model.user.LoginResult;
import fubao.android.ui.inbox.data.InboxConstants;
import fubao.android.util.Logger;
import fubao.android.util.StringUtils;
import fubao.com.socket.entity.Message2;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * What FBService does with a reply once it has been matched: pushes go to the inbox and the
 * notification bar, a logout or a failed quick login sends the user to the login screen, and API
 * replies are broadcast to whoever asked (the action is the request's tag, extra "data" the reply).
 */
@EBean
public class SocketActions {

	private static final String PUSH_CHANNEL = "push";

	@RootContext
	Context context;

	/**
	 * The account signed in elsewhere: its login key no longer quick-logs in, and the login screen
	 * opens with the LOGOUT extra.
	 */
	public void loginoutAction(Message2 response) {
		Logger.info("账号在别处登录，退出登录: " + response.getText());
		AppConfig.saveLoginResult(context, null);
		AppApplication.currentUser = null;
		openLogin(FBService.LOGOUT);
	}

	/**
	 * The quick login's reply. On success the session's user is the current user; on failure the
	 * stored login is dropped and the login screen opens with the QUICK_LOGIN extra.
	 */
	public void quickLoginAction(Message2 response) {
		if (response.isOk()) {
			Object value = response.getReturnValue();
			if (value instanceof JSONObject && !StringUtils.isEmpty(((JSONObject) value).getString("userId"))) {
				AppApplication.currentUser = ((JSONObject) value).getString("userId");
			} else {
				LoginResult login = AppConfig.getLoginResult(context);
				if (login != null && !StringUtils.isEmpty(login.getUserId())) {
					AppApplication.currentUser = login.getUserId();
				}
			}
			Logger.info("快速登录成功: " + AppApplication.currentUser);
			return;
		}
		Logger.warn("快速登录失败: " + response.getText());
		AppConfig.saveLoginResult(context, null);
		AppApplication.currentUser = null;
		openLogin(FBService.QUICK_LOGIN);
	}

	private void openLogin(String extra) {
		Intent intent = new Intent(context, AuthScreens.loginActivity);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(extra, String.valueOf(true));
		context.startActivity(intent);
	}

	/**
	 * A push: kept in the inbox's table, shown as a notification that opens the main screen with
	 * "fromPush", and announced to the inbox.
	 */
	public void push(Message2 response) {
		Object value = response.getReturnValue();
		if (value == null) {
			Logger.warn("推送消息没有内容: " + response);
			return;
		}
		JSONObject fields = value instanceof JSONObject ? (JSONObject) value : JSON.parseObject(JSON.toJSONString(value));
		PushMessage message = JSON.toJavaObject(fields, PushMessage.class);
		try {
			DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
			try {
				Dao<PushMessage, ?> dao = helper.getDao(PushMessage.class);
				dao.create(message);
			} finally {
				DatabaseHelper.release();
			}
		} catch (Exception e) {
			Logger.error("保存推送消息出错了", e);
		}
		notifyPush(response, fields, message);
		Intent intent = new Intent(InboxConstants.ACTION_NEW_PUSH);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	private void notifyPush(Message2 response, JSONObject fields, PushMessage message) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager == null) {
			return;
		}
		String title = fields.getString("title");
		if (StringUtils.isEmpty(title)) {
			title = context.getString(R.string.app_name);
		}
		String content = fields.getString("content");
		if (StringUtils.isEmpty(content)) {
			content = response.getText();
		}
		int notificationId = response.getId().hashCode();

		Intent open = new Intent(context, MainScreens.mainActivity);
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		open.putExtra("fromPush", message);
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= 23) {
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		PendingIntent pending = PendingIntent.getActivity(context, notificationId, open, flags);

		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(PUSH_CHANNEL,
					context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, PUSH_CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		int icon = context.getApplicationInfo().icon;
		builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
				.setContentTitle(title)
				.setContentText(content)
				.setTicker(content)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setContentIntent(pending);
		manager.notify(notificationId, builder.build());
	}

	/**
	 * An API reply: broadcast under the request's tag with the reply as extra "data".
	 */
	public void sendBroadcastAction(Message2 response) {
		String tag = response.getTag();
		if (StringUtils.isEmpty(tag)) {
			Logger.warn("回复没有tag，无法转发: " + response);
			return;
		}
		Intent intent = new Intent(tag);
		intent.setPackage(context.getPackageName());
		intent.putExtra("data", response);
		context.sendBroadcast(intent);
	}
}
