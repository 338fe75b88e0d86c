/*
 * Serves a fixed list of prebuilt page views to a ViewPager. Each page's key object is the view
 * itself; the view is added to the container when instantiated and removed when destroyed.
 */
package fubao.android.ui.spot.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 固定的几页视图。页标题取自各页根视图的 tag（布局里的 android:tag），没有 tag 的页标题为 null。
 */
public class SpotPagerAdapter extends PagerAdapter {

	private final List<View> views;

	public SpotPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This works because instantiateItem returns the view itself as the page key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// The view must have no parent when added; destroyItem removes it before the pager can
		// instantiate it again.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		Object title = views.get(position).getTag();
		return title == null ? null : title.toString();
	}
}
