package fubao.android.ui.more;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import fubao.android.app.AppConfig;
import fubao.android.commons.widgets.dialog.ActivityCloseListener;
import fubao.android.commons.widgets.dialog.DialogBuilder;
import fubao.android.util.DensityUtil;
import fubao.android.util.StringUtils;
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

	/**
	 * The server's latest version, as MoreManager received it.
	 */
	public void onLatestVersion(int versionCode, String versionName, String url, String desc) {
		int currentCode = DensityUtil.getVersionCode(context);
		if (versionCode > currentCode && !StringUtils.isEmpty(url)) {
			// A path such as "/download/x.apk" is on the app's HTTP server.
			downloadUrl = url.startsWith("/") ? AppConfig.getInstance(context).getHttpUrl() + url : url;
			StringBuilder message = new StringBuilder("发现新版本");
			if (!StringUtils.isEmpty(versionName)) {
				message.append(" ").append(versionName);
			}
			if (!StringUtils.isEmpty(desc)) {
				message.append("\n").append(desc);
			}
			message.append("\n是否立即下载？");
			DialogBuilder.createWithListeners(context, this, null).setMessage(message.toString()).show();
		} else {
			ToastUtils.show(context, "当前已是最新版本 " + DensityUtil.getVersionName(context), Toast.LENGTH_SHORT);
		}
	}

	/**
	 * "确定" in the new-version dialog: open the download link.
	 */
	@Override
	public void onActivityClose() {
		if (StringUtils.isEmpty(downloadUrl)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
