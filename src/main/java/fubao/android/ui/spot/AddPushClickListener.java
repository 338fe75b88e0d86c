/*
 * Forwards a click on the detail page's subscribe toggle button to the activity's onSubscribeClick
 * and holds nothing else.
 */
package fubao.android.ui.spot;

import android.view.View;

/**
 * 详情页底部“加为自选/取消自选”按钮的点击。
 */
public class AddPushClickListener implements View.OnClickListener {

	private final SpotListActivity_ activity;

	public AddPushClickListener(SpotListActivity_ activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.onSubscribeClick();
	}
}
