/*
 * Single-method contract that an adapter may implement to supply an icon resource id for its tab
 * titles.
 */
package fubao.android.commons.widgets.viewpagerindicator;

/**
 * 由 PagerAdapter 选择实现：给每个标签的标题左侧一个图标，0 表示没有图标。
 */
public interface TitleIconProvider {
	int getIconResId();
}
