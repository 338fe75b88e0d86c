/*
 * Binds company rows for SpotListItemAdapter: each non-placeholder value is shown with its name as
 * the title, its address as the info line and its phone as the extra line.
 */
package fubao.android.ui.spot.adapter;

import android.content.Context;
import android.view.View;

import fubao.android.R;
import fubao.android.model.spot.SpotCorp;
import fubao.android.model.spot.SpotListItem;

import java.util.List;

/**
 * 企业页：企业名称，地址和电话。
 */
public class CorpAdapter extends SpotListItemAdapter {

	public CorpAdapter(Context context, List<SpotListItem> items) {
		super(context, items);
	}

	@Override
	protected void bindValue(View view, Object value) {
		// Throws ClassCastException if the list holds anything but SpotCorp values for data rows.
		SpotCorp corp = (SpotCorp) value;
		setText(view, R.id.spot_item_title, corp.getName());
		setText(view, R.id.spot_item_info, corp.getAddress());
		setText(view, R.id.spot_item_extra, corp.getTel());
	}
}
