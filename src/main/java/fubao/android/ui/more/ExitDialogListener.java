package fubao.android.ui.more;

import android.content.Intent;

import fubao.android.app.AppApplication;
import fubao.android.commons.AuthScreens;
import fubao.android.commons.widgets.dialog.ActivityCloseListener;
import fubao.android.services.FBService;

/**
 * "确定" of the exit question on the settings screen: the app is reset as the main screen's own
 * exit does (local data, the login included, cleared; session restarted), then the login screen
 * opens with the logout marker, which closes every other screen.
 */
public class ExitDialogListener implements ActivityCloseListener {

	private final MoreIndexActivity activity;

	public ExitDialogListener(MoreIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onActivityClose() {
		((AppApplication) activity.getApplication()).resetApp();
		Intent intent = new Intent(activity, AuthScreens.loginActivity);
		intent.putExtra("LOGOUT", FBService.LOGOUT);
		activity.startActivity(intent);
		activity.finish();
	}
}
