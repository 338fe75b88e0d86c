/*
 * Callback that DialogBuilder runs for its "取消" button and for the back key.
 */
package fubao.android.commons.widgets.dialog;

/**
 * Called when the user turns down a dialog made by DialogBuilder.
 */
public interface OnDialogCancelListener {

	void onDialogCancel();
}
