/*
 * Reads the server addresses from resources and stores the signed-in user's LoginResult as
 * fastjson text in the private "app_config" preferences. The instance methods use the application
 * context held by a lazily made singleton. The static methods take any context on each call and
 * reach the same preferences through prefs(). saveLoginResult writes what getLoginResult reads
 * back, and a null save makes the next read return null.
 */
package fubao.android.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

import fubao.android.R;
import fubao.android.model.user.LoginResult;
import fubao.com.socket.entity.SocketConfig;

import java.util.List;

/**
 * The app's settings: the server's address comes from the resources (values/config.xml), the
 * signed-in user is kept in the preferences as JSON.
 */
public final class AppConfig {

	private static final String KEY_LOGIN_RESULT = "login_result";

	// The categories of the "more" page, loaded once per process.
	public static List<?> pageItems;

	private static AppConfig instance;

	private final Context context;

	private AppConfig(Context context) {
		// The application context outlives any activity passed in, so the singleton does not keep
		// a screen alive.
		this.context = context.getApplicationContext();
	}

	public static synchronized AppConfig getInstance(Context context) {
		if (instance == null) {
			instance = new AppConfig(context);
		}
		return instance;
	}

	// Ends with "/".
	public String getWebUrl() {
		return context.getResources().getString(R.string.web_url);
	}

	// http://<server_host>:<http_port>
	public String getHttpUrl() {
		// Host and port come from separate resources and are joined with a colon, with no trailing
		// slash.
		return "http://" + context.getResources().getString(R.string.server_host) + ":"
				+ context.getResources().getInteger(R.integer.http_port);
	}

	public static SocketConfig getSocketConfig(Context context) {
		// Same host as getHttpUrl, but paired with the socket port resource.
		return new SocketConfig(context.getResources().getString(R.string.server_host),
				context.getResources().getInteger(R.integer.socket_port));
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences("app_config", Context.MODE_PRIVATE);
	}

	// Null when no one is signed in.
	public static LoginResult getLoginResult(Context context) {
		String json = prefs(context).getString(KEY_LOGIN_RESULT, null);
		return json == null ? null : JSON.parseObject(json, LoginResult.class);
	}

	// Null signs the user out.
	public static void saveLoginResult(Context context, LoginResult loginResult) {
		SharedPreferences.Editor editor = prefs(context).edit();
		if (loginResult == null) {
			editor.remove(KEY_LOGIN_RESULT);
		} else {
			editor.putString(KEY_LOGIN_RESULT, JSON.toJSONString(loginResult));
		}
		// commit writes synchronously, so a getLoginResult right after this sees the change.
		editor.commit();
	}
}
