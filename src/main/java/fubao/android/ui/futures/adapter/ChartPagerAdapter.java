/*
 * Serves a fixed list of prebuilt page views to a ViewPager: each page's key object is the view
 * itself, so an identity check matches them, and pages are attached to or detached from the
 * container as the pager asks.
 */
package fubao.android.ui.futures.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 合约图表页的三页（分时、K 线、历史），页面视图由调用方事先建好。
 */
public class ChartPagerAdapter extends PagerAdapter {

    private final List<View> pages;

    public ChartPagerAdapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        // A page still attached from an earlier call is not added again, since adding a view that
        // already has a parent throws.
        if (page.getParent() == null) {
            container.addView(page);
        }
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
