/*
 * Binds supply rows for SpotListItemAdapter: each data value is shown as a bracketed type plus
 * title, with the company and date beneath.
 */
package fubao.android.ui.spot.adapter;

import android.content.Context;
import android.view.View;

import fubao.android.R;
import fubao.android.model.spot.SpotListItem;
import fubao.android.model.supply.SpotSupply;

import java.util.List;

/**
 * 供求页：“[供] 标题”，发布企业和日期。
 */
public class SupplyAdapter extends SpotListItemAdapter {

	public SupplyAdapter(Context context, List<SpotListItem> items) {
		super(context, items);
	}

	@Override
	protected void bindValue(View view, Object value) {
		SpotSupply supply = (SpotSupply) value;
		// E.g. type "A" and title "B" give "[A] B".
		setText(view, R.id.spot_item_title, "[" + supply.getType() + "] " + supply.getTitle());
		setText(view, R.id.spot_item_info, supply.getCorpName());
		setText(view, R.id.spot_item_extra, supply.getDate());
	}
}
