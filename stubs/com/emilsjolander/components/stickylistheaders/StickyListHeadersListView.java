// Stand-in for the sticky-list-headers library (com.emilsjolander.components.stickylistheaders).
package com.emilsjolander.components.stickylistheaders;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A ListView showing each section's header above the section's first row, and at its top a band with the
 * header of the section in view: at the top of the list the band is the first section's own header.
 * Positions, divider, selection, header and footer views are the ListView's.
 */
public class StickyListHeadersListView extends ListView {

	private StickyListHeadersAdapter adapter;
	private View header;
	private long headerId;

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(StickyListHeadersAdapter adapter) {
		this.adapter = adapter;
		header = null;
		setAdapter(adapter == null ? null : new Sections(adapter));
	}

	/** The adapter as it is, each row in a box with its section's header above it, shown on a section's first row. */
	private static class Sections extends HeaderViewListAdapter {

		private final StickyListHeadersAdapter adapter;

		Sections(StickyListHeadersAdapter adapter) {
			super(null, null, adapter);
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout box = (LinearLayout) convertView;
			if (box == null) {
				box = new LinearLayout(parent.getContext());
				box.setOrientation(LinearLayout.VERTICAL);
			}
			View sectionHeader = adapter.getHeaderView(position, box.getChildAt(0), parent);
			View row = adapter.getView(position, box.getChildAt(1), parent);
			box.removeAllViews();
			box.addView(sectionHeader);
			box.addView(row);
			boolean first = position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
			sectionHeader.setVisibility(first ? View.VISIBLE : View.GONE);
			return box;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int n = 0;
		while (n < getChildCount() && getChildAt(n).getBottom() <= getPaddingTop()) {
			n++;
		}
		int position = getFirstVisiblePosition() + n - getHeaderViewsCount();
		if (adapter == null || n == getChildCount() || position < 0 || position >= adapter.getCount()) {
			return;
		}
		long id = adapter.getHeaderId(position);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		if (header == null || id != headerId || header.getWidth() != width) {
			header = adapter.getHeaderView(position, header, this);
			headerId = id;
			header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			header.layout(0, 0, width, header.getMeasuredHeight());
		}
		// The band is always drawn flush at the top padding edge; unlike the library's list, it is
		// not pushed up as the next section's header reaches it.
		int saved = canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop());
		header.draw(canvas);
		canvas.restoreToCount(saved);
	}
}
