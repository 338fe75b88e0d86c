/*
 * A tab with one full-size title TextView, centred over the page_tab_bg background, that remembers
 * the page number it stands for.
 */
package fubao.android.commons.widgets.viewpagerindicator;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import fubao.android.R;

/**
 * 一个标签：居中的标题文字，选中时背景变色（page_tab_bg 选择器）。index 为对应的页序号。
 */
public class TabView extends FrameLayout {

	/**
	 * Package-private, so code in this package can reach the title directly.
	 */
	final TextView titleView;
	private final int index;

	public TabView(TabPageIndicator indicator, Context context, int index) {
		super(context);
		this.index = index;
		setBackgroundResource(R.drawable.page_tab_bg);
		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER);
		addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public final int getIndex() {
		return index;
	}
}
