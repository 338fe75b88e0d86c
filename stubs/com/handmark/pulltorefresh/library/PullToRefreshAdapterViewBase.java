// Stand-in for the obfuscated pull-to-refresh library (com.handmark.pulltorefresh.library).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;

/** Pull-to-refresh around a list whose first (last) item shows in full at the top (bottom). */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

	public PullToRefreshAdapterViewBase(Context context) {
		super(context);
	}

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshAdapterViewBase(Context context, Mode mode) {
		super(context, mode);
	}

	public PullToRefreshAdapterViewBase(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}

	@Override
	protected boolean isReadyForPullStart() {
		Adapter adapter = a.getAdapter();
		if (adapter == null || adapter.isEmpty() || a.getChildCount() == 0) {
			return true;
		}
		if (a.getFirstVisiblePosition() > 0) {
			return false;
		}
		View first = a.getChildAt(0);
		return first.getTop() >= a.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		Adapter adapter = a.getAdapter();
		if (adapter == null || adapter.isEmpty() || a.getChildCount() == 0) {
			return true;
		}
		if (a.getLastVisiblePosition() < adapter.getCount() - 1) {
			return false;
		}
		View last = a.getChildAt(a.getChildCount() - 1);
		return last.getBottom() <= a.getHeight() - a.getPaddingBottom();
	}
}
