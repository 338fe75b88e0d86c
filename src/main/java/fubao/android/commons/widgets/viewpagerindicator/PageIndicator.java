package fubao.android.commons.widgets.viewpagerindicator;

import android.support.v4.view.ViewPager;

/**
 * 跟随 ViewPager 的指示器：它本身就是所绑定 ViewPager 的翻页监听器。
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
}
