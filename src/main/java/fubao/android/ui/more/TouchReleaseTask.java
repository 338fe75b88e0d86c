/*
 * Watches the feedback box for TicklingFragment_. Only the after-change step does any work: it
 * passes the watched view and the new text to the fragment, which updates its count and tells the
 * activity.
 */
package fubao.android.ui.more;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Text watcher of the feedback box (the name is the one TicklingFragment_ uses): after each change
 * the fragment updates its word count.
 */
final class TouchReleaseTask implements TextWatcher {

	private final TicklingFragment_ fragment;
	private final TextView textView;

	TouchReleaseTask(TicklingFragment_ fragment, TextView textView) {
		this.fragment = fragment;
		this.textView = textView;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The before-change and on-change steps stay empty; this is the only call back into the
		// fragment.
		fragment.afterContentChanged(textView, s);
	}
}
