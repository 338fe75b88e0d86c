/*
 * Builds one AlertDialog titled "提示" on the first show and reuses it after that; its buttons
 * report back through two optional listeners. A factory picks the one-button or the two-button
 * form. setMessage works before or after show. The "取消" button and the back key both end in the
 * cancel listener, while "确定" only reaches the close listener.
 */
package fubao.android.commons.widgets.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message dialog. Made with create(context, listener) it only tells (one "确定" button); made
 * with a cancel listener it asks ("确定" and "取消"). "确定" calls the ActivityCloseListener, "取消"
 * and the back key call the OnDialogCancelListener; either may be null.
 */
public final class DialogBuilder {

	private final Context context;
	private final ActivityCloseListener closeListener;
	private final OnDialogCancelListener cancelListener;
	/**
	 * True when the dialog gets the "取消" button: the two-listener factories set it, and the
	 * one-listener factory leaves it false.
	 */
	private final boolean confirm;
	private String message;
	/**
	 * Null until the first show; after that every show and setMessage call works on this same
	 * instance.
	 */
	private AlertDialog dialog;

	private DialogBuilder(Context context, ActivityCloseListener closeListener,
			OnDialogCancelListener cancelListener, boolean confirm) {
		this.context = context;
		this.closeListener = closeListener;
		this.cancelListener = cancelListener;
		this.confirm = confirm;
	}

	public static DialogBuilder create(Context context, ActivityCloseListener closeListener) {
		return new DialogBuilder(context, closeListener, null, false);
	}

	public static DialogBuilder create(Context context, ActivityCloseListener closeListener,
			OnDialogCancelListener cancelListener) {
		return new DialogBuilder(context, closeListener, cancelListener, true);
	}

	/**
	 * Same as the three-argument create, so the result always has both buttons.
	 */
	public static DialogBuilder createWithListeners(Context context, ActivityCloseListener closeListener,
			OnDialogCancelListener cancelListener) {
		return create(context, closeListener, cancelListener);
	}

	// Also changes the message of a dialog on show.
	public DialogBuilder setMessage(String message) {
		this.message = message;
		if (dialog != null) {
			dialog.setMessage(message);
		}
		return this;
	}

	public void show() {
		if (dialog == null) {
			dialog = build();
		}
		dialog.show();
	}

	/**
	 * False before the first show, and again once the dialog has been closed.
	 */
	public boolean isVisible() {
		return dialog != null && dialog.isShowing();
	}

	private AlertDialog build() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("提示").setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						if (closeListener != null) {
							closeListener.onActivityClose();
						}
					}
				});
		if (confirm) {
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					// Calls cancel() rather than dismiss() so that the cancel listener set below
					// runs, just as it does for the back key.
					d.cancel();
				}
			});
		}
		return builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				if (cancelListener != null) {
					cancelListener.onDialogCancel();
				}
			}
		}).create();
	}
}
