package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * Pull-to-refresh wrapper around a StickyListHeadersListView. When listViewExtrasEnabled is true, a
 * second pair of loading layouts lives inside the list: headerLoadingView in a header frame and
 * footerLoadingView in the frame listFooterFrame.
 */
public class PullToRefreshStickyListHeader extends PullToRefreshAdapterViewBase {

	FrameLayout listFooterFrame;
	private LoadingLayout headerLoadingView;
	private LoadingLayout footerLoadingView;
	private boolean listViewExtrasEnabled;

	public PullToRefreshStickyListHeader(Context context) {
		super(context);
	}

	public PullToRefreshStickyListHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshStickyListHeader(Context context, Mode mode) {
		super(context, mode);
	}

	public PullToRefreshStickyListHeader(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		// Only vertical pulling applies, since the wrapped list scrolls vertically.
		return Orientation.VERTICAL;
	}

	@Override
	protected final View createRefreshableView(Context context, AttributeSet attrs) {
		StickyListHeadersListView lv;
		// Pick the list implementation matching the platform version
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			lv = new InternalStickyListHeadersListViewSDK9(this, context, attrs);
		} else {
			lv = new InternalStickyListHeadersListView(this, context, attrs);
		}

		// Set it to this so it can be used in ListActivity/ListFragment
		lv.setId(android.R.id.list);
		return lv;
	}

	@Override
	protected final LoadingLayoutProxy createLoadingLayoutProxy(boolean header, boolean footer) {
		LoadingLayoutProxy loadingLayouts = super.createLoadingLayoutProxy(header, footer);
		// The in-list layouts exist only when the extras are enabled, so they are added to the proxy
		// only then. This way proxy calls reach both the outer and the in-list layouts.
		if (listViewExtrasEnabled) {
			Mode mode = getMode();
			if (header && mode.showHeaderLoadingLayout()) {
				loadingLayouts.addLayout(headerLoadingView);
			}
			if (footer && mode.showFooterLoadingLayout()) {
				loadingLayouts.addLayout(footerLoadingView);
			}

		}
		return loadingLayouts;
	}

	@Override
	protected final void handleStyledAttributes(TypedArray attrs) {
		super.handleStyledAttributes(attrs);
		// If the attribute is absent, the in-list layouts are enabled.
		listViewExtrasEnabled = attrs.getBoolean(R.styleable.PullToRefresh_ptrListViewExtrasEnabled, true);
		if (listViewExtrasEnabled) {
			// Create Loading Views ready for use later
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
			FrameLayout frame = new FrameLayout(getContext());
			headerLoadingView = createLoadingLayout(getContext(), Mode.PULL_FROM_START, attrs);
			// Both in-list layouts start hidden and are shown only while a refresh is running.
			headerLoadingView.setVisibility(View.GONE);
			frame.addView(headerLoadingView, lp);
			((StickyListHeadersListView) mRefreshableView).addHeaderView(frame, null, false);
			listFooterFrame = new FrameLayout(getContext());
			footerLoadingView = createLoadingLayout(getContext(), Mode.PULL_FROM_END, attrs);
			footerLoadingView.setVisibility(View.GONE);
			listFooterFrame.addView(footerLoadingView, lp);

			// The list scrolls while refreshing unless the attribute says otherwise
			if (!attrs.hasValue(R.styleable.PullToRefresh_ptrScrollingWhileRefreshingEnabled)) {
				setScrollingWhileRefreshingEnabled(true);
			}
		}
	}

	public final void setAdapter(StickyListHeadersAdapter adapter) {
		((StickyListHeadersListView) mRefreshableView).setAdapter(adapter);
	}

	@Override
	protected final void onRefreshing(boolean doScroll) {

		/**
		 * If the extras are disabled or the list is empty, the header/footer
		 * views won't show so we use the normal method.
		 */
		final ListAdapter adapter = ((StickyListHeadersListView) mRefreshableView).getAdapter();
		if (!listViewExtrasEnabled || !getShowViewWhileRefreshing() || adapter == null || adapter.isEmpty()) {
			super.onRefreshing(doScroll);
			return;
		}

		// The base is told not to scroll. When doScroll is set, scrolling is done below against
		// the in-list layout instead.
		super.onRefreshing(false);

		final LoadingLayout origLoadingView, listViewLoadingView, oppositeListViewLoadingView;
		final int selection, scrollToY;

		switch (getCurrentMode()) {
		// A manual-only refresh uses the same layouts and end position as pulling from the end.
		case MANUAL_REFRESH_ONLY:
		case PULL_FROM_END:
			origLoadingView = getFooterLayout();
			listViewLoadingView = footerLoadingView;
			oppositeListViewLoadingView = headerLoadingView;
			// This is the last item. The empty-adapter guard above keeps it from being -1.
			selection = ((StickyListHeadersListView) mRefreshableView).getCount() - 1;
			scrollToY = getScrollY() - getFooterSize();
			break;
		case PULL_FROM_START:
		default:
			origLoadingView = getHeaderLayout();
			listViewLoadingView = headerLoadingView;
			oppositeListViewLoadingView = footerLoadingView;
			selection = 0;
			scrollToY = getScrollY() + getHeaderSize();
			break;
		}

		// Notify Loading Layout
		origLoadingView.reset();
		origLoadingView.hideAllViews();

		// Hide the opposite ListView Loading View
		oppositeListViewLoadingView.setVisibility(View.GONE);

		// Show the ListView Loading View
		listViewLoadingView.setVisibility(View.VISIBLE);
		listViewLoadingView.refreshing();

		// The list selection is moved to the end the refresh started from, so the visible in-list
		// layout stays on screen.
		if (doScroll) {
			disableLoadingLayoutVisibilityChanges();
			setHeaderScroll(scrollToY);
			((StickyListHeadersListView) mRefreshableView).setSelection(selection);
			smoothScrollTo(0);
		}
	}

	public final void setSelection(int position) {
		((StickyListHeadersListView) mRefreshableView).setSelection(position);
	}

	@Override
	protected final void onReset() {

		/**
		 * If the extras are not enabled, just call up to super and return.
		 */
		if (!listViewExtrasEnabled) {
			super.onReset();
			return;
		}

		final LoadingLayout originalLoadingLayout, listViewLoadingLayout;
		final int scrollToHeight, selection;
		final boolean scroll;

		switch (getCurrentMode()) {
		case MANUAL_REFRESH_ONLY:
		case PULL_FROM_END:
			originalLoadingLayout = getFooterLayout();
			listViewLoadingLayout = footerLoadingView;
			selection = ((StickyListHeadersListView) mRefreshableView).getCount() - 1;
			scrollToHeight = getFooterSize();
			// The view is repositioned only when the last visible item is within one of the last
			// item. For example, last index 20 and last visible 19 qualifies.
			scroll = Math.abs(((StickyListHeadersListView) mRefreshableView).getLastVisiblePosition() - selection) <= 1;
			break;
		case PULL_FROM_START:
		default:
			originalLoadingLayout = getHeaderLayout();
			listViewLoadingLayout = headerLoadingView;
			selection = 0;
			scrollToHeight = -getHeaderSize();
			// The view is repositioned only when the first visible position is 0 or 1, meaning the
			// list is already at the top.
			scroll = Math.abs(((StickyListHeadersListView) mRefreshableView).getFirstVisiblePosition()) <= 1;
			break;
		}

		// If the ListView Loading Layout is showing, then we need to
		// hand over to the normal Loading Layout
		if (listViewLoadingLayout.getVisibility() == View.VISIBLE) {

			// Notify the original Loading Layout
			originalLoadingLayout.showInvisibleViews();

			// Hide the ListView Header/Footer
			listViewLoadingLayout.setVisibility(View.GONE);

			/**
			 * Scroll so the View is at the same Y as the ListView header/footer,
			 * but only scroll if: we've pulled to refresh, it's positioned
			 * correctly
			 */
			if (scroll && getState() != State.MANUAL_REFRESHING) {
				((StickyListHeadersListView) mRefreshableView).setSelection(selection);
				setHeaderScroll(scrollToHeight);
			}
		}
		// The base completion always runs, and only after any handover from the in-list layout.
		super.onReset();
	}

	public final void addFooterView(View view) {
		((StickyListHeadersListView) mRefreshableView).addFooterView(view);
	}

	/**
	 * Returns the list's own result for the removal.
	 */
	public final boolean removeFooterView(View view) {
		return ((StickyListHeadersListView) mRefreshableView).removeFooterView(view);
	}
}
