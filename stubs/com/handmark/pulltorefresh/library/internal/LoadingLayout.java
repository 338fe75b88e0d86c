// Stand-in for the obfuscated pull-to-refresh library (com.handmark.pulltorefresh.library).
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.Mode;

import fubao.android.R;

/**
 * The "pull / release / refreshing" strip at one end of a pull-to-refresh view (layout
 * pull_to_refresh_header). A start layout speaks of refreshing, an end layout of loading.
 */
public class LoadingLayout extends FrameLayout {

	private final ViewGroup content;
	private final ImageView arrow;
	private final ProgressBar progress;
	private final TextView label;
	private final TextView subLabel;
	private CharSequence pullLabel;
	private CharSequence releaseLabel;
	private CharSequence refreshingLabel;

	public LoadingLayout(Context context, Mode mode) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this);
		content = (ViewGroup) findViewById(R.id.ptr_content);
		arrow = (ImageView) findViewById(R.id.ptr_arrow);
		progress = (ProgressBar) findViewById(R.id.ptr_progress);
		label = (TextView) findViewById(R.id.ptr_text);
		subLabel = (TextView) findViewById(R.id.ptr_sub_text);
		boolean end = mode == Mode.PULL_FROM_END;
		pullLabel = context.getString(end ? R.string.pull_to_load : R.string.pull_to_refresh);
		releaseLabel = context.getString(end ? R.string.release_to_load : R.string.release_to_refresh);
		refreshingLabel = context.getString(end ? R.string.loading : R.string.refreshing);
		k();
	}

	public final int getContentSize() {
		return getResources().getDimensionPixelSize(R.dimen.ptr_loading_height);
	}

	/** Reset: the pull label and the arrow, no progress. Views hidden by g() stay hidden. */
	public final void k() {
		label.setText(pullLabel);
		progress.setVisibility(View.GONE);
		if (arrow.getVisibility() == View.GONE) {
			arrow.setVisibility(View.VISIBLE);
		}
		arrow.setRotation(0);
	}

	/** Hides the shown views of the strip (the strip keeps its size). */
	public final void g() {
		swapVisibility(View.VISIBLE, View.INVISIBLE);
	}

	/** Refreshing: the refreshing label and the progress in place of the arrow. */
	public final void i() {
		label.setText(refreshingLabel);
		arrow.setVisibility(View.GONE);
		progress.setVisibility(View.VISIBLE);
	}

	/** Shows again the views g() hid. */
	public final void l() {
		swapVisibility(View.INVISIBLE, View.VISIBLE);
	}

	private void swapVisibility(int from, int to) {
		for (int n = 0; n < content.getChildCount(); n++) {
			View child = content.getChildAt(n);
			if (child.getVisibility() == from) {
				child.setVisibility(to);
			}
		}
	}

	/** Pulled by {@code scale} times the strip's height: the arrow turns. */
	public final void onPull(float scale) {
		arrow.setRotation(Math.min(scale, 1f) * 180f);
	}

	public final void pullToRefresh() {
		label.setText(pullLabel);
	}

	public final void releaseToRefresh() {
		label.setText(releaseLabel);
	}

	/** Sets a label, showing it at once if the old one shows. */
	private CharSequence relabel(CharSequence old, CharSequence text) {
		if (TextUtils.equals(label.getText(), old)) {
			label.setText(text);
		}
		return text;
	}

	public final void setPullLabel(CharSequence text) {
		pullLabel = relabel(pullLabel, text);
	}

	public final void setReleaseLabel(CharSequence text) {
		releaseLabel = relabel(releaseLabel, text);
	}

	public final void setRefreshingLabel(CharSequence text) {
		refreshingLabel = relabel(refreshingLabel, text);
	}

	public final void setLastUpdatedLabel(CharSequence text) {
		subLabel.setText(text);
		subLabel.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}
}
