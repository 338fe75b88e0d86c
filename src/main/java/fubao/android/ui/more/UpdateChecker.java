/*
 * Compares a server-reported version code with the installed one. For a newer version it keeps the
 * URL and asks through a dialog whose confirmation, onActivityClose, opens that URL in a viewer.
 * Otherwise it shows a toast with the current version name.
 */
package fubao.android.ui.more;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import fubao.android.commons.widgets.dialog.ActivityCloseListener;
import fubao.android.commons.widgets.dialog.DialogBuilder;
import fubao.android.util.DensityUtil;
import fubao.android.util.ToastUtils;

/**
 * 检查更新：比较本机版本与服务器的最新版本，有新版本时询问是否下载，确定后打开下载地址。
 */
public class UpdateChecker implements ActivityCloseListener {

	private final Context context;
	private String downloadUrl;

	public UpdateChecker(Context context) {
		this.context = context;
	}

	public void onLatestVersion(int versionCode, String versionName, String url, String desc) {
		// Example: a server code of 12 against an installed 11 shows the dialog; an equal or lower
		// code only shows the toast.
		if (versionCode > DensityUtil.getVersionCode(context)) {
			// Kept for onActivityClose, which runs only after the user confirms.
			downloadUrl = url;
			DialogBuilder.createWithListeners(context, this, null)
					.setMessage("发现新版本 " + versionName + "\n" + desc + "\n是否立即下载？").show();
		} else {
			ToastUtils.show(context, "当前已是最新版本 " + DensityUtil.getVersionName(context), Toast.LENGTH_SHORT);
		}
	}

	/** "确定" in the new-version dialog: open the download link. */
	@Override
	public void onActivityClose() {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
	}
}
