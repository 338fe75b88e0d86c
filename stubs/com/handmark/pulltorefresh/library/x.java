// Stand-in for the obfuscated pull-to-refresh library (com.handmark.pulltorefresh.library).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.emilsjolander.components.stickylistheaders.i;

/**
 * The sticky list inside a PullToRefreshStickyListHeader: the wrapper's in-list end frame {@code d}
 * becomes the list's last footer as the adapter is set.
 */
public class x extends StickyListHeadersListView {

	private final PullToRefreshStickyListHeader wrapper;
	private boolean footerAdded;

	public x(PullToRefreshStickyListHeader wrapper, Context context, AttributeSet attrs) {
		super(context, attrs);
		this.wrapper = wrapper;
	}

	@Override
	public void a(i adapter) {
		if (wrapper.d != null && !footerAdded) {
			addFooterView(wrapper.d, null, false);
			footerAdded = true;
		}
		super.a(adapter);
	}
}
