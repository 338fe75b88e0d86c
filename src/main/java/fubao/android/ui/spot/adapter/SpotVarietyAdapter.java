/*
 * Binds one SpotVariety per spot_index_item row, reusing setUad for the colored change text.
 */
package fubao.android.ui.spot.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import fubao.android.R;
import fubao.android.model.spot.SpotVariety;

import java.util.List;

/**
 * 现货首页的品种行：名称、最新价格（带单位）、涨跌和日期。markSubscribed 为 true 时（更多品种列表）
 * 已订阅的品种显示“已订阅”。
 */
public class SpotVarietyAdapter extends SpotBaseAdapter<SpotVariety> {

	private final boolean markSubscribed;

	public SpotVarietyAdapter(Context context, List<SpotVariety> items, boolean markSubscribed) {
		super(context, items, R.layout.spot_index_item);
		this.markSubscribed = markSubscribed;
	}

	@Override
	protected void bindView(View view, SpotVariety item) {
		setText(view, R.id.spot_variety_name, item.getName());
		// Plain concatenation, so a null price or unit shows as "null"; e.g. price "100" and unit
		// "t" give "100 t".
		setText(view, R.id.spot_variety_price, item.getPrice() + " " + item.getUnit());
		setUad((TextView) view.findViewById(R.id.spot_variety_uad), item.getUad());
		setText(view, R.id.spot_variety_date, item.getDate());
		// Set on every bind so a recycled row never keeps a stale flag; the subscribed list passes
		// false and never shows it.
		view.findViewById(R.id.spot_variety_flag).setVisibility(
				markSubscribed && item.isSubscribed() ? View.VISIBLE : View.GONE);
	}
}
