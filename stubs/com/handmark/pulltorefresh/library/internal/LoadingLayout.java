// Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library) of the app's
// obfuscated build: written from the app's calls, only the members it uses.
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

import com.handmark.pulltorefresh.library.AnimationStyle;
import com.handmark.pulltorefresh.library.Mode;

import fubao.android.R;

/**
 * The "pull to refresh / release / refreshing" strip shown at one end of a pull-to-refresh view
 * (layout pull_to_refresh_header). A start layout speaks of refreshing, an end layout of loading.
 */
public class LoadingLayout extends FrameLayout {

	private final AnimationStyle style;
	private final ViewGroup content;
	private final ImageView arrow;
	private final ProgressBar progress;
	private final TextView label;
	private final TextView subLabel;
	private CharSequence pullLabel;
	private CharSequence releaseLabel;
	private CharSequence refreshingLabel;

	public LoadingLayout(Context context, Mode mode, AnimationStyle style) {
		super(context);
		this.style = style;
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

	/** Height of the strip in pixels. */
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

	/** Hides every shown view of the strip (the strip keeps its size). */
	public final void g() {
		for (int n = 0; n < content.getChildCount(); n++) {
			View child = content.getChildAt(n);
			if (child.getVisibility() == View.VISIBLE) {
				child.setVisibility(View.INVISIBLE);
			}
		}
	}

	/** Refreshing: the refreshing label and the progress in place of the arrow. */
	public final void i() {
		label.setText(refreshingLabel);
		arrow.setVisibility(View.GONE);
		progress.setVisibility(View.VISIBLE);
	}

	/** Shows again the views g() hid. */
	public final void l() {
		for (int n = 0; n < content.getChildCount(); n++) {
			View child = content.getChildAt(n);
			if (child.getVisibility() == View.INVISIBLE) {
				child.setVisibility(View.VISIBLE);
			}
		}
	}

	/** Pulled by {@code scale} times the strip's height. */
	public final void onPull(float scale) {
		if (style == AnimationStyle.ROTATE) {
			arrow.setRotation(Math.min(scale, 1f) * 180f);
		}
	}

	public final void pullToRefresh() {
		label.setText(pullLabel);
		if (style == AnimationStyle.FLIP) {
			arrow.setRotation(0);
		}
	}

	public final void releaseToRefresh() {
		label.setText(releaseLabel);
		if (style == AnimationStyle.FLIP) {
			arrow.setRotation(180);
		}
	}

	public final void setPullLabel(CharSequence text) {
		if (TextUtils.equals(label.getText(), pullLabel)) {
			label.setText(text);
		}
		pullLabel = text;
	}

	public final void setReleaseLabel(CharSequence text) {
		if (TextUtils.equals(label.getText(), releaseLabel)) {
			label.setText(text);
		}
		releaseLabel = text;
	}

	public final void setRefreshingLabel(CharSequence text) {
		if (TextUtils.equals(label.getText(), refreshingLabel)) {
			label.setText(text);
		}
		refreshingLabel = text;
	}

	public final void setLastUpdatedLabel(CharSequence text) {
		subLabel.setText(text);
		subLabel.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}
}
