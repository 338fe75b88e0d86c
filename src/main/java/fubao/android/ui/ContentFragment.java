/*
 * Pushes itself onto FragmentStack in onResume and removes itself in onPause, so the stack holds
 * only resumed content fragments.
 */
package fubao.android.ui;

import android.support.v4.app.Fragment;
import android.view.View;

import fubao.android.commons.FragmentStack;

import org.androidannotations.annotations.EFragment;

/**
 * Common parent of the main screen's tab fragments and of the web fragments. A content fragment
 * is on FragmentStack while it is resumed, so FragmentStack.peek() is the one on screen.
 */
@EFragment
public abstract class ContentFragment extends Fragment {

	/**
	 * The filter bar a tab can show over its list (spot, news); null when the tab has none.
	 */
	protected View navigationFilter;

	@Override
	public void onResume() {
		super.onResume();
		FragmentStack.getInstance().push(this);
	}

	@Override
	public void onPause() {
		// Removed before super.onPause, so nothing sees this fragment on top while it is pausing.
		FragmentStack.getInstance().remove(this);
		super.onPause();
	}

	/**
	 * 隐藏导航栏
	 */
	public void hideNavigationFilter() {
		// Does nothing for a tab that never set a filter bar.
		if (navigationFilter != null) {
			navigationFilter.setVisibility(View.GONE);
		}
	}
}
