/*
 * Runs when the remove-binding question is confirmed and passes the request on to the settings
 * activity's MoreManager.
 */
package fubao.android.ui.more;

import fubao.android.commons.widgets.dialog.ActivityCloseListener;

/**
 * "确定" of the remove-binding question on the settings screen: asks the server to remove the
 * third-party account binding.
 */
public class RemoveBindingDialogListener implements ActivityCloseListener {

	private final MoreIndexActivity activity;

	public RemoveBindingDialogListener(MoreIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onActivityClose() {
		// Reads the activity's moreManager, so that field must be set before the dialog can be
		// confirmed.
		activity.moreManager.removeBinding();
	}
}
