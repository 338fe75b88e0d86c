/*
 * Runs when the exit question is confirmed. ActivityManager.finishAll closes the screens it
 * tracks, and then the settings activity that showed the dialog is finished as well.
 */
package fubao.android.ui.more;

import fubao.android.commons.ActivityManager;
import fubao.android.commons.widgets.dialog.ActivityCloseListener;

/**
 * "确定" of the exit question on the settings screen: leaves the app as the main screen's own exit
 * does, every screen closed.
 */
public class ExitDialogListener implements ActivityCloseListener {

	private final MoreIndexActivity activity;

	public ExitDialogListener(MoreIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onActivityClose() {
		ActivityManager.finishAll();
		activity.finish();
	}
}
