/*
 * Shows a row of tabs, one per page of a bound ViewPager, and keeps the selected tab and the
 * pager's current page in step. setViewPager must be called first: it registers the indicator as
 * the pager's page change listener and builds the tabs from the adapter. Page selections from the
 * pager end in setCurrentTab, which moves the pager and marks one tab selected, and all page
 * events are passed on to an optional listener set with setPageChangeListener.
 */
package fubao.android.commons.widgets.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import fubao.android.R;

public class TabPageIndicator extends LinearLayout implements PageIndicator {
	/**
	 * Holds the TabView children; updateTabs clears and refills it in page order, and
	 * setCurrentTab walks it by index, so child i is the tab for page i.
	 */
	private final TabStrip tabContainer;
	TabBarCallback callback;
	private Runnable pendingRunnable;
	private static final CharSequence EMPTY_TEXT = "";

	private final View.OnClickListener clickListener = new TabClickListener(
			this);

	/**
	 * Null until setViewPager succeeds; setCurrentTab throws IllegalStateException while it is
	 * still null.
	 */
	ViewPager viewPager;

	/**
	 * Index of the selected tab, kept across rebuilds so updateTabs can restore it, and reapplied
	 * by onMeasure.
	 */
	private int selectedIndex;
	/**
	 * Optional outside listener; the indicator takes the pager's listener slot itself and forwards
	 * each page event here.
	 */
	private OnPageChangeListener pageChangeListener;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);

		setHorizontalScrollBarEnabled(false);

		tabContainer = new TabStrip(context);
		addView(tabContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

	}

    /**
     * Rebuilds every tab from the current adapter, so viewPager and its adapter must already be
     * set; setViewPager calls it only after both are checked.
     */
    private void updateTabs() {
		tabContainer.removeAllViews();

		PagerAdapter adapter = viewPager.getAdapter();
		TitleIconProvider iconAdapter = null;
		if (adapter instanceof TitleIconProvider) {
			iconAdapter = (TitleIconProvider) adapter;
		}

        int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			if(title == null){
				title = EMPTY_TEXT;
			}
			// 0 means no icon; because getIconResId takes no page index, every tab gets the same
			// icon.
			int iconResId = 0;
			if (iconAdapter != null) {
				iconResId = iconAdapter.getIconResId();
			}

			TabView tabView = new TabView(this, getContext(), i);
			tabView.setFocusable(true);
			tabView.setOnClickListener(clickListener);
			tabView.titleView.setText(title);
			tabView.titleView.setTextSize(14);
			tabView.titleView.setTextColor(getResources().getColor(R.color.new_title_blue));

			if (iconResId != 0) {
				tabView.titleView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
			}


			// Width 0 with weight 1 splits the strip evenly, for example 3 tabs in a 300 px strip
			// get 100 px each.
			tabContainer.addView(tabView, new LinearLayout.LayoutParams(
                   0, LayoutParams.MATCH_PARENT, 1F));

		}
		// An index at or above the tab count is pulled back to the last tab. For example, 3 or 5
		// with 3 tabs becomes 2.
		if (selectedIndex >= count) {
			selectedIndex = count - 1;
		}
		// With zero pages no child exists, so no tab is marked selected and the clamp above leaves
		// the index at -1.
		setCurrentTab(selectedIndex);
		requestLayout();
	}

	/**
	 * Moves the pager to index, then marks only the child at that index selected; an index outside
	 * the strip leaves every tab unselected.
	 */
	public final void setCurrentTab(int index) {
		if (viewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		selectedIndex = index;
		viewPager.setCurrentItem(index);

		int tabCount = tabContainer.getChildCount();
		for (int i = 0; i < tabCount; i++) {
			View child = tabContainer.getChildAt(i);
			boolean isSelected = (i == index);
			child.setSelected(isSelected);
		}
	}


	public final void setPageChangeListener(OnPageChangeListener listener) {
		pageChangeListener = listener;
	}


	public final void setViewPager(ViewPager viewPager) {
		// Binding the same pager again does nothing, so the tabs are not rebuilt.
		if (this.viewPager != viewPager) {
			if (this.viewPager != null) {
				// Clear our page change listener, which is attached to the old
				// ViewPager
				this.viewPager.setOnPageChangeListener(null);
			}

			PagerAdapter adapter = viewPager.getAdapter();

			// Checked before the pager is stored, so a pager without an adapter is never bound.
			if (adapter == null) {
				throw new IllegalStateException(
						"ViewPager does not have adapter instance.");
			}

			this.viewPager = viewPager;
			// Takes over the pager's single listener slot, which is why outside code registers
			// through setPageChangeListener instead.
			viewPager
					.setOnPageChangeListener(this);
			updateTabs();
		}
	}


	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// pendingRunnable is posted on attach and removed on detach, so it only runs while the
		// view is in a window.
		if (pendingRunnable != null) {
			post(pendingRunnable);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (pendingRunnable != null) {
			removeCallbacks(pendingRunnable);
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// EXACTLY mode means the parent fixed the width.
		boolean lockedExpanded = (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY);

        int oldWidth = getMeasuredWidth();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int newWidth = getMeasuredWidth();

		// For example a fixed width changing from 720 to 1280 px makes the selection be applied
		// again.
		if ((lockedExpanded) && (oldWidth != newWidth)) {
			// Reapply the selection when the measured width has changed
			setCurrentTab(selectedIndex);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrolled(position, positionOffset,
					positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Updates the tabs when the user swipes, before the outside listener hears of the change.
		setCurrentTab(position);
		if (pageChangeListener != null) {
			pageChangeListener.onPageSelected(position);
		}
	}
}
