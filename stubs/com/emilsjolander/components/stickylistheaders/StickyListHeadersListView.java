// Stand-in for the obfuscated sticky-list-headers library (com.emilsjolander.components.stickylistheaders).
package com.emilsjolander.components.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView with a band at its top (as high as the first section's header) showing the section
 * header of the first visible item. Divider, selection, header and footer views are the ListView's.
 */
public class StickyListHeadersListView extends ListView {

	private final int basePaddingTop;
	private i adapter;
	private View header;
	private long headerId;
	private int headerHeight;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			updateHeaderBand();
		}

		@Override
		public void onInvalidated() {
			updateHeaderBand();
		}
	};

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		basePaddingTop = getPaddingTop();
	}

	public void a(i adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		setAdapter(adapter);
		updateHeaderBand();
	}

	/** Makes room for the header band, measured from the first section's header. */
	private void updateHeaderBand() {
		header = null;
		headerHeight = 0;
		if (adapter != null && !adapter.isEmpty()) {
			View first = adapter.getHeaderView(0, null, this);
			first.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			headerHeight = first.getMeasuredHeight();
		}
		setPadding(getPaddingLeft(), basePaddingTop + headerHeight, getPaddingRight(), getPaddingBottom());
		invalidate();
	}

	/** The adapter position of the first item below the band, or -1 when no item shows. */
	private int firstItemPosition() {
		int count = adapter.getCount();
		for (int n = 0; n < getChildCount(); n++) {
			if (getChildAt(n).getBottom() > getPaddingTop()) {
				int position = getFirstVisiblePosition() + n - getHeaderViewsCount();
				return Math.max(0, Math.min(position, count - 1));
			}
		}
		return -1;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (adapter == null || adapter.isEmpty() || headerHeight == 0) {
			return;
		}
		int position = firstItemPosition();
		if (position < 0) {
			return;
		}
		long id = adapter.getHeaderId(position);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		if (header == null || id != headerId || header.getWidth() != width) {
			header = adapter.getHeaderView(position, header, this);
			headerId = id;
			header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
			header.layout(0, 0, width, headerHeight);
		}
		int saved = canvas.save();
		canvas.translate(getPaddingLeft(), basePaddingTop);
		header.draw(canvas);
		canvas.restoreToCount(saved);
	}
}
