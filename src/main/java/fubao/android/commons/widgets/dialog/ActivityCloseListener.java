/*
 * A single-method callback with no arguments and no result.
 */
package fubao.android.commons.widgets.dialog;

/**
 * Called when the user confirms a dialog made by DialogBuilder.
 */
public interface ActivityCloseListener {

	void onActivityClose();
}
