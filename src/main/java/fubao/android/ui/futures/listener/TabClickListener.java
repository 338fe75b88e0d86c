/*
 * Ties one tab view to one pager page: the index given at construction is the page opened on
 * click, so it must match the pager's page order.
 */
package fubao.android.ui.futures.listener;

import android.view.View;

import fubao.android.ui.futures.widget.FuutreViewPager;

/**
 * 点图表页的标签：翻到对应的页（TabController 随后切换并加载它）。
 */
public class TabClickListener implements View.OnClickListener {

    private final int index;
    private final FuutreViewPager pager;

    public TabClickListener(int index, FuutreViewPager pager) {
        this.index = index;
        this.pager = pager;
    }

    @Override
    public void onClick(View v) {
        pager.setCurrentItem(index);
    }
}
