/*
 * Runs the About screen: connection state, app version, a dial action and an update check. Loading
 * goes in two steps. loadData moves to a background thread and stores FBService.isSocketAlive in
 * socketAlive. showContent then moves to the UI thread and sets the icon from that value. The
 * first tap on the version creates a MoreManager and keeps it, and onDestroy releases it so its
 * socket calls end.
 */
package fubao.android.ui.more;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import fubao.android.R;
import fubao.android.services.FBService;
import fubao.android.ui.more.manager.MoreManager;
import fubao.android.ui.more.manager.MoreManagerFactory;
import fubao.android.util.DensityUtil;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 关于我们：公司介绍、版本号（点击检查更新）、客服电话，以及与服务器的连接状态。
 * AboutUsFragment_ overrides loadData and showContent without a way back to these bodies, so the
 * work is in doLoadData and doShowContent, which its helpers call.
 */
@EFragment(R.layout.more_about_us_layout)
public class AboutUsFragment extends Fragment {

	@ViewById(R.id.socket_state)
	ImageView socketStateImageView;
	@ViewById(R.id.about_us_textview)
	TextView aboutUsTextView;
	@ViewById(R.id.about_version)
	TextView versionTextView;
	@ViewById(R.id.aboutPhoneButton)
	Button phoneButton;

	/**
	 * Written on the background thread and read on the UI thread; volatile makes the write visible
	 * to the reader.
	 */
	private volatile boolean socketAlive;
	private MoreManager moreManager;

	/** 后台检查连接状态，然后显示。 */
	@Background
	public void loadData() {
		doLoadData();
	}

	/** 显示连接状态图标。 */
	@UiThread
	public void showContent() {
		doShowContent();
	}

	final void doLoadData() {
		// Runs off the UI thread, so it only stores the result and leaves every view change to
		// showContent.
		socketAlive = FBService.isSocketAlive();
		showContent();
	}

	final void doShowContent() {
		socketStateImageView.setImageResource(socketAlive ? R.drawable.more_socket_connected : R.drawable.more_socket_disconnected);
		socketStateImageView.setContentDescription(socketAlive ? "已连接" : "未连接");
	}

	final CharSequence getVersionText() {
		// Example: a version name of 2.1 gives 版本号：V2.1.
		return "版本号：V" + DensityUtil.getVersionName(getActivity());
	}

	/** 拨打客服电话（只打开拨号界面）。 */
	@Click(R.id.aboutPhoneButton)
	final void onPhoneClick() {
		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.more_service_phone))));
	}

	/** 点击版本号：检查更新。 */
	@Click(R.id.about_version)
	final void onVersionClick() {
		// Created on the first tap and then reused, so later taps share one manager and its socket
		// calls.
		if (moreManager == null) {
			moreManager = MoreManagerFactory.getInstance(getActivity());
			moreManager.setUpdateChecker(new UpdateChecker(getActivity()));
		}
		moreManager.checkUpdate();
	}

	@Override
	public void onDestroy() {
		// Null when the version was never tapped.
		if (moreManager != null) {
			moreManager.release();
		}
		super.onDestroy();
	}
}
