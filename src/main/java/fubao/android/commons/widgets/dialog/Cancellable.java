/*
 * One method with no arguments; what it stops is up to the implementer.
 */
package fubao.android.commons.widgets.dialog;

/**
 * Stops the work a MessageDialogFragment waits for, when the user cancels the dialog.
 */
public interface Cancellable {

	void cancel();
}
