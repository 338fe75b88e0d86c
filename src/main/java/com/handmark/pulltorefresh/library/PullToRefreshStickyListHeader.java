package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * Pull-to-refresh wrapper around a StickyListHeadersListView. When e is true, a second pair of
 * loading layouts lives inside the list: b in a header frame and c in the frame d.
 */
public class PullToRefreshStickyListHeader extends PullToRefreshAdapterViewBase {

	FrameLayout d;
	private LoadingLayout b;
	private LoadingLayout c;
	private boolean e;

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
	public final Orientation t() {
		// Only vertical pulling applies, since the wrapped list scrolls vertically.
		return Orientation.VERTICAL;
	}

	@Override
	protected final View createRefreshableView(Context context, AttributeSet attrs) {
		StickyListHeadersListView lv;
		// Pick the list implementation matching the platform version
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			lv = new y(this, context, attrs);
		} else {
			lv = new x(this, context, attrs);
		}

		// Set it to this so it can be used in ListActivity/ListFragment
		lv.setId(android.R.id.list);
		return lv;
	}

	@Override
	protected final LoadingLayoutProxy createLoadingLayoutProxy(boolean header, boolean footer) {
		LoadingLayoutProxy loadingLayouts = super.createLoadingLayoutProxy(header, footer);
		// b and c exist only when e is true, so they are added to the proxy only then. This way
		// proxy calls reach both the outer and the in-list layouts.
		if (e) {
			Mode mode = i();
			if (header && mode.c()) {
				loadingLayouts.addLayout(b);
			}
			if (footer && mode.d()) {
				loadingLayouts.addLayout(c);
			}

		}
		return loadingLayouts;
	}

	@Override
	protected final void handleStyledAttributes(TypedArray attrs) {
		super.handleStyledAttributes(attrs);
		// If the attribute is absent, the in-list layouts are enabled.
		e = attrs.getBoolean(aj.m, true);
		if (e) {
			// Create Loading Views ready for use later
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
			FrameLayout frame = new FrameLayout(getContext());
			b = createLoadingLayout(getContext(), Mode.PULL_FROM_START, attrs);
			// Both in-list layouts start hidden and are shown only while a refresh is running.
			b.setVisibility(View.GONE);
			frame.addView(b, lp);
			((StickyListHeadersListView) a).addHeaderView(frame, null, false);
			d = new FrameLayout(getContext());
			c = createLoadingLayout(getContext(), Mode.PULL_FROM_END, attrs);
			c.setVisibility(View.GONE);
			d.addView(c, lp);

			// Update the UI for the current mode unless the attribute is set
			if (!attrs.hasValue(aj.r)) {
				this.q();
			}
		}
	}

	public final void a(com.emilsjolander.components.stickylistheaders.i listener) {
		((StickyListHeadersListView) a).a(listener);
	}

	@Override
	protected final void a(boolean doScroll) {

		/**
		 * If the extras are disabled or the list is empty, the header/footer
		 * views won't show so we use the normal method.
		 */
		final ListAdapter adapter = ((StickyListHeadersListView) a).getAdapter();
		if (!e || !k() || adapter == null || adapter.isEmpty()) {
			super.a(doScroll);
			return;
		}

		// The base is told not to scroll. When doScroll is set, scrolling is done below against
		// the in-list layout instead.
		super.a(false);

		final LoadingLayout origLoadingView, listViewLoadingView, oppositeListViewLoadingView;
		final int selection, scrollToY;

		switch (g()) {
		// A manual-only refresh uses the same layouts and end position as pulling from the end.
		case MANUAL_REFRESH_ONLY:
		case PULL_FROM_END:
			origLoadingView = v();
			listViewLoadingView = c;
			oppositeListViewLoadingView = b;
			// This is the last item. The empty-adapter guard above keeps it from being -1.
			selection = ((StickyListHeadersListView) a).getCount() - 1;
			scrollToY = getScrollY() - w();
			break;
		case PULL_FROM_START:
		default:
			origLoadingView = x();
			listViewLoadingView = b;
			oppositeListViewLoadingView = c;
			selection = 0;
			scrollToY = getScrollY() + y();
			break;
		}

		// Notify Loading Layout
		origLoadingView.k();
		origLoadingView.g();

		// Hide the opposite ListView Loading View
		oppositeListViewLoadingView.setVisibility(View.GONE);

		// Show the ListView Loading View
		listViewLoadingView.setVisibility(View.VISIBLE);
		listViewLoadingView.i();

		// The list selection is moved to the end the refresh started from, so the visible in-list
		// layout stays on screen.
		if (doScroll) {
			u();
			a(scrollToY);
			((StickyListHeadersListView) a).setSelection(selection);
			A();
		}
	}

	public final void b(int i) {
		((StickyListHeadersListView) this.a).setSelection(i);
	}

	@Override
	protected final void c() {

		/**
		 * If the extras are not enabled, just call up to super and return.
		 */
		if (!e) {
			super.c();
			return;
		}

		final LoadingLayout originalLoadingLayout, listViewLoadingLayout;
		final int scrollToHeight, selection;
		final boolean scroll;

		switch (g()) {
		case MANUAL_REFRESH_ONLY:
		case PULL_FROM_END:
			originalLoadingLayout = v();
			listViewLoadingLayout = c;
			selection = ((StickyListHeadersListView) a).getCount() - 1;
			scrollToHeight = w();
			// The view is repositioned only when the last visible item is within one of the last
			// item. For example, last index 20 and last visible 19 qualifies.
			scroll = Math.abs(((StickyListHeadersListView) a).getLastVisiblePosition() - selection) <= 1;
			break;
		case PULL_FROM_START:
		default:
			originalLoadingLayout = x();
			listViewLoadingLayout = b;
			selection = 0;
			scrollToHeight = -y();
			// The view is repositioned only when the first visible position is 0 or 1, meaning the
			// list is already at the top.
			scroll = Math.abs(((StickyListHeadersListView) a).getFirstVisiblePosition() + 0) <= 1;
			break;
		}

		// If the ListView Loading Layout is showing, then we need to
		// hand over to the normal Loading Layout
		if (listViewLoadingLayout.getVisibility() == View.VISIBLE) {

			// Notify the original Loading Layout
			originalLoadingLayout.l();

			// Hide the ListView Header/Footer
			listViewLoadingLayout.setVisibility(View.GONE);

			/**
			 * Scroll so the View is at the same Y as the ListView header/footer,
			 * but only scroll if: we've pulled to refresh, it's positioned
			 * correctly
			 */
			if (scroll && l() != State.MANUAL_REFRESHING) {
				((StickyListHeadersListView) a).setSelection(selection);
				a(scrollToHeight);
			}
		}
		// The base completion always runs, and only after any handover from the in-list layout.
		super.c();
	}

	public final void b(View view) {
		((StickyListHeadersListView) this.a).addFooterView(view);
	}

	/**
	 * Returns the list's own result for the removal.
	 */
	public final boolean c(View view) {
		return ((StickyListHeadersListView) this.a).removeFooterView(view);
	}
}
