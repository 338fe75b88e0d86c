/*
 * Reads the current user's id from the stored LoginResult afresh on every call, and holds a
 * one-shot flag that one screen raises and another consumes. getInstance_ builds the singleton
 * lazily on the application context.
 */
package fubao.android.commons;

import android.content.Context;

import fubao.android.app.AppConfig;
import fubao.android.model.user.LoginResult;

import org.androidannotations.annotations.EBean;

/**
 * 应用级的状态：当前登录的用户，以及现货订阅在别的页面被改过（订阅列表须重新加载）。
 */
@EBean(scope = EBean.Scope.Singleton)
public class AppStateHelper {

	private static AppStateHelper instance_;

	private final Context context;
	private boolean spotSubscriptionChanged;

	private AppStateHelper(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized AppStateHelper getInstance_(Context context) {
		if (instance_ == null) {
			instance_ = new AppStateHelper(context);
		}
		return instance_;
	}

	/** 未登录时为 null。 */
	public String getUserId() {
		LoginResult loginResult = AppConfig.getLoginResult(context);
		return loginResult == null ? null : loginResult.getUserId();
	}

	public synchronized void markSpotSubscriptionChanged() {
		spotSubscriptionChanged = true;
	}

	/** 返回订阅是否被改过，并清除这个标记。 */
	public synchronized boolean takeSpotSubscriptionChanged() {
		// The read and the clear happen under one lock, so only the first caller after a change
		// sees true.
		boolean changed = spotSubscriptionChanged;
		spotSubscriptionChanged = false;
		return changed;
	}
}
