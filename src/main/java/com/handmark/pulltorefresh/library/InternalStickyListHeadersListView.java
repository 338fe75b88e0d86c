/*
 * Adds the owning PullToRefreshStickyListHeader's footer frame to this sticky list the first time
 * an adapter is set while that frame exists, then passes the adapter on to the base list.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;

/**
 * The sticky list inside a PullToRefreshStickyListHeader: the wrapper's in-list footer frame
 * becomes the list's last footer as the adapter is set.
 */
public class InternalStickyListHeadersListView extends StickyListHeadersListView {

	private final PullToRefreshStickyListHeader wrapper;
	/**
	 * Keeps the frame from being added a second time when setAdapter runs again.
	 */
	private boolean footerAdded;

	public InternalStickyListHeadersListView(PullToRefreshStickyListHeader wrapper, Context context, AttributeSet attrs) {
		super(context, attrs);
		this.wrapper = wrapper;
	}

	@Override
	public void setAdapter(StickyListHeadersAdapter adapter) {
		if (wrapper.listFooterFrame != null && !footerAdded) {
			// Added ahead of super.setAdapter, because older ListViews only accept footers before
			// the adapter is set; null data and false keep the row from being selected.
			addFooterView(wrapper.listFooterFrame, null, false);
			footerAdded = true;
		}
		super.setAdapter(adapter);
	}
}
