/*
 * Shared base for the app's screens: it locks portrait, registers each instance with
 * ActivityManager on create and removes it on destroy, and wraps most screens in a
 * SwipeBackLayout. Network requests go through addRequest, which tags them with the activity so
 * cancel() and onStop drop them together. Message dialogs are fragments looked up by tag, so
 * showDialog, dismissDialog and the two listener-based dialog methods act on the same fragment
 * when given the same tag. Starting activities and pressing back add slide transitions.
 */
package fubao.android.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import fubao.android.R;
import fubao.android.commons.ActivityManager;
import fubao.android.commons.view.SwipeBackLayout;
import fubao.android.commons.widgets.dialog.ActivityCloseListener;
import fubao.android.commons.widgets.dialog.Cancellable;
import fubao.android.commons.widgets.dialog.DialogBuilder;
import fubao.android.commons.widgets.dialog.MessageDialogFragment;
import fubao.android.commons.widgets.dialog.OnDialogCancelListener;
import fubao.android.util.DensityUtil;
import fubao.android.util.Logger;
import fubao.android.util.StringUtils;
import fubao.android.net.HttpManager;
import fubao.android.net.Request;
import fubao.android.ui.users.UserIndexActivity;

import java.lang.reflect.Field;

public abstract class BaseActivity extends FragmentActivity implements
		Cancellable {
	
	/**
	 * Stays null for classes whose names start with MainTabActivity or UserIndexActivity, since
	 * onCreate skips inflating it for them.
	 */
	public SwipeBackLayout swipeBackLayout;
	/**
	 * Built once by showWarningDialog and reused after that; clearWarningDialog drops it so the
	 * next call builds a new one.
	 */
	private DialogBuilder warningDialog;

	@Override
	public final void cancel() {
		HttpManager.getInstance().cancelAll(this);
	}

	public final void addRequest(Request request) {
		if (request != null) {
			// The tag lets HttpManager.cancelAll(this) find every request this activity queued.
			request.setTag(this);
			HttpManager.getInstance().add(request);
		}
	}

	public final void dismissDialog(String tag) {
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentByTag(tag);
		if (fragment != null) {
			((MessageDialogFragment) fragment).dismissAllowingStateLoss();
			Logger.info(tag + " 销毁dialog");
		}
	}

	public final void showDialog(String tag, String message) {

		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentByTag(tag);
		// An existing fragment under the tag is reused, so repeated calls update its message
		// instead of stacking dialogs.
		if (fragment == null) {
			MessageDialogFragment dialog = MessageDialogFragment.newInstance();
			dialog.setCancellable(this);
			dialog.setMessage(message);
			dialog.show(getSupportFragmentManager(), tag);
		} else {
			((MessageDialogFragment) fragment).setMessage(message);
		}
	}

	public final void showDialogWithListeners(String tag, String message,
			ActivityCloseListener activityCloseListener,
			OnDialogCancelListener dialogCancelListener) {

		if (!StringUtils.isEmpty(message)) {
			DialogBuilder.create(
					this,
					activityCloseListener,
					dialogCancelListener)
					.setMessage(message)
					.show();
		}
		// Runs even when the message is empty, so the tag's fragment dialog is closed either way.
		dismissDialog(tag);
	}

	public final void showWarningDialog(String tag, String message) {
		try {
			if (StringUtils.isEmpty(message)) {
				return;
			}

			// Only the first call creates the dialog. Later calls show it again with the new
			// message, whether it is visible or was closed.
			if (warningDialog == null) {
				warningDialog = DialogBuilder.create(this, null);
				warningDialog.setMessage(message).show();
			} else {
				warningDialog.setMessage(message).show();
			}

		} catch (Exception e) {
			Logger.error("关闭waringDialog时出错了", e);
		} finally {
			// The finally block also runs on the early return for an empty message, so the tag's
			// dialog is dismissed in every case.
			dismissDialog(tag);
		}
	}
	
	public final void clearWarningDialog(){
		warningDialog = null;
	}

	public final DialogBuilder getWarningDialog() {
		return warningDialog;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ActivityManager.removeFinishedActivities();
		// The slide-right exit plays only when more than one tracked activity remains.
		if (ActivityManager.size() > 1)
			this.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 强制竖屏显示
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// 去除实体按键
		final ViewConfiguration config = ViewConfiguration.get(this);
		// Sets the framework's cached permanent-menu-key flag to false through reflection; any
		// failure, such as the field being absent, is ignored.
		try {
			Field sHasPermanentMenuKey = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			if (sHasPermanentMenuKey != null) {
				sHasPermanentMenuKey.setAccessible(true);
				sHasPermanentMenuKey.setBoolean(config, false);
			}
		} catch (Exception ex) {
		}
		ActivityManager.removeFinishedActivities();
		ActivityManager.pushActivity(this);

		String className = this.getClass().getName();
		// startsWith also matches subclasses whose names add a suffix:
		// fubao.android.ui.MainTabActivity_ starts with fubao.android.ui.MainTabActivity, so that
		// screen gets no swipe-back layout.
		if (!className.startsWith(MainTabActivity.class.getName())
				&& !className.startsWith(UserIndexActivity.class.getName())) {
			swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(this)
					.inflate(R.layout.base_layout, null);
			swipeBackLayout.attachToActivity(this);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.removeFinishedActivities();
		ActivityManager.popActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	};

	@Override
	protected void onStop() {
		super.onStop();
		// Requests tagged with this activity are cancelled whenever it stops, not only when it is
		// destroyed.
		HttpManager.getInstance().cancelAll(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch down that reaches the activity hides the soft keyboard.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			DensityUtil.hideKeyboard(this);
		}
		return super.onTouchEvent(event);
	}

	// AndroidAnnotations' HasViews needs the non-generic form that API 26 made generic.
	@Override
	public android.view.View findViewById(int id) {
		return super.findViewById(id);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}
