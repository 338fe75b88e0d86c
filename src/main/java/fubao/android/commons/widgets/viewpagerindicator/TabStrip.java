/*
 * Horizontal LinearLayout that lines the tab views up side by side.
 */
package fubao.android.commons.widgets.viewpagerindicator;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 横向排列各个 TabView 的容器。
 */
public class TabStrip extends LinearLayout {

	public TabStrip(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}
}
