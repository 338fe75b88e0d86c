/*
 * Shows an indeterminate progress dialog whose message can change while it is up, and turns a user
 * cancel into a call on the Cancellable given beforehand.
 */
package fubao.android.commons.widgets.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A waiting dialog with a message. Cancelling it (back key) stops the work through its Cancellable.
 */
public class MessageDialogFragment extends DialogFragment {

	private Cancellable cancellable;
	private String message;

	public static MessageDialogFragment newInstance() {
		return new MessageDialogFragment();
	}

	public void setCancellable(Cancellable cancellable) {
		this.cancellable = cancellable;
	}

	// May be called before or while the dialog shows.
	public void setMessage(String message) {
		// Kept so that a dialog created later in onCreateDialog starts with this message; if a
		// dialog is already showing, it is updated too.
		this.message = message;
		if (getDialog() != null) {
			((ProgressDialog) getDialog()).setMessage(message);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setIndeterminate(true);
		// Touches outside the dialog are ignored, which leaves the back key as the user's way to
		// cancel.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(message);
		return dialog;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (cancellable != null) {
			cancellable.cancel();
		}
	}
}
