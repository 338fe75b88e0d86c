/*
 * Keeps the chart screen's three tab buttons in step with its pager. When a page is selected, the
 * matching tab is checked, the screen shows that page, and FuutreViewPager.setChartPage receives
 * the position. bindTabs must come before bindPager, or the first check finds no tabs to set.
 */
package fubao.android.ui.futures.listener;

import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import fubao.android.ui.futures.FutureChartActivity;
import fubao.android.ui.futures.widget.FuutreViewPager;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * 图表页的三个标签跟随 ViewPager：翻到第 i 页时勾上第 i 个标签、换行情头、切换并加载该页。
 */
@EBean
public class TabController implements ViewPager.OnPageChangeListener {

    @RootContext
    FutureChartActivity activity;

    /**
     * Empty until bindTabs, so checkTab ignores any position before then instead of failing.
     */
    private RadioButton[] tabs = new RadioButton[0];

    TabController() {
    }

    public void bindTabs(RadioButton first, RadioButton second, RadioButton third) {
        tabs = new RadioButton[] { first, second, third };
    }

    /** 标签先对上 pager 当前的页 */
    public void bindPager(FuutreViewPager pager) {
        checkTab(pager.getCurrentItem());
    }

    private void checkTab(int position) {
        // Positions outside 0 to 2, or a null tab, are skipped.
        if (position >= 0 && position < tabs.length && tabs[position] != null) {
            tabs[position].setChecked(true);
        }
    }

    @Override
    public void onPageSelected(int position) {
        checkTab(position);
        activity.showPage(position);
        FuutreViewPager.setChartPage(activity, position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
