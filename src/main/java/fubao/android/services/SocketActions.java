/*
 * Turns socket replies into effects in the app, with every method using only the root context.
 * loginoutAction and a failed quickLoginAction clear the stored login and the current user, then
 * start the login screen with an extra that names the cause. push stores the message, posts a
 * notification and broadcasts ACTION_NEW_PUSH; sendBroadcastAction relays an API reply to the
 * receiver registered for its tag.
 */
package fubao.android.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import fubao.android.R;
import fubao.android.app.AppApplication;
import fubao.android.app.AppConfig;
import fubao.android.commons.AuthScreens;
import fubao.android.commons.MainScreens;
import fubao.android.db.DatabaseHelper;
import fubao.android.model.push.PushMessage;
import fubao.android.ui.inbox.data.InboxConstants;
import fubao.android.util.Logger;
import fubao.android.util.StringUtils;
import fubao.com.socket.entity.Message2;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * What FBService does with a reply: pushes go to the inbox and the notification bar, a logout or a
 * failed quick login opens the login screen, and API replies are broadcast to whoever asked.
 */
@EBean
public class SocketActions {

	private static final String PUSH_CHANNEL = "push";

	/**
	 * Set by getInstance_, and every action below needs it.
	 */
	@RootContext
	Context context;

	/** The account signed in elsewhere: the stored login is dropped. */
	public void loginoutAction(Message2 response) {
		Logger.info("账号在别处登录，退出登录: " + response.getText());
		// Clearing the saved login first leaves no key for another quick login.
		AppConfig.saveLoginResult(context, null);
		AppApplication.currentUser = null;
		openLogin(FBService.LOGOUT);
	}

	public void quickLoginAction(Message2 response) {
		if (response.isOk()) {
			// The return value is read as a JSON object, and its userId becomes the current user.
			AppApplication.currentUser = ((JSONObject) response.getReturnValue()).getString("userId");
			return;
		}
		Logger.warn("快速登录失败: " + response.getText());
		AppConfig.saveLoginResult(context, null);
		AppApplication.currentUser = null;
		openLogin(FBService.QUICK_LOGIN);
	}

	private void openLogin(String extra) {
		Intent intent = new Intent(context, AuthScreens.loginActivity);
		// NEW_TASK lets the screen start from a context that is not an activity. CLEAR_TOP closes
		// any screens above an existing login screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The value is the text "true", not a boolean, so the login screen must read it as a
		// string.
		intent.putExtra(extra, String.valueOf(true));
		context.startActivity(intent);
	}

	/** A push: kept in the inbox's table, shown as a notification and announced to the inbox. */
	public void push(Message2 response) {
		JSONObject fields = (JSONObject) response.getReturnValue();
		PushMessage message = fields.toJavaObject(PushMessage.class);
		try {
			// A failed save is only logged; the notification and the broadcast still go out.
			OpenHelperManager.getHelper(context, DatabaseHelper.class).getDao(PushMessage.class).create(message);
		} catch (Exception e) {
			Logger.error("保存推送消息出错了", e);
		} finally {
			// In finally, so the helper taken by getHelper is released on failure too.
			DatabaseHelper.release();
		}
		// The message id's hash serves as both the notification id and the request code. A
		// repeated id therefore replaces its notification, while different pushes keep separate
		// PendingIntents.
		notifyPush(response.getId().hashCode(), fields, message);
		Intent intent = new Intent(InboxConstants.ACTION_NEW_PUSH);
		// setPackage keeps the broadcast inside this app.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	// The notification opens the main screen with the push as "fromPush".
	private void notifyPush(int id, JSONObject fields, PushMessage message) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent open = new Intent(context, MainScreens.mainActivity);
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		open.putExtra("fromPush", message);
		// FLAG_IMMUTABLE exists only from API 23, so older versions get FLAG_UPDATE_CURRENT alone.
		// That flag refreshes the extras of a PendingIntent with the same request code.
		int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);

		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Channels are needed from Android O on. Creating the channel again on each push
			// leaves an existing channel's user settings in place.
			manager.createNotificationChannel(new NotificationChannel(PUSH_CHANNEL,
					context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, PUSH_CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		String title = fields.getString("title");
		builder.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(StringUtils.isEmpty(title) ? context.getString(R.string.app_name) : title)
				.setContentText(fields.getString("content"))
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, id, open, flags));
		manager.notify(id, builder.build());
	}

	/** An API reply: broadcast with the request's tag as action and the reply as extra "data". */
	public void sendBroadcastAction(Message2 response) {
		// The tag becomes the action, which matches the IntentFilter a SocketCall registers with
		// the same tag.
		Intent intent = new Intent(response.getTag());
		intent.setPackage(context.getPackageName());
		intent.putExtra("data", response);
		context.sendBroadcast(intent);
	}
}
