/*
 * A template for supply and company rows. bindView is final and chooses between a placeholder row,
 * whose value is shown as plain title text, and a data row, which subclasses bind through
 * bindValue.
 */
package fubao.android.ui.spot.adapter;

import android.content.Context;
import android.view.View;

import fubao.android.R;
import fubao.android.model.spot.SpotItemType;
import fubao.android.model.spot.SpotListItem;

import java.util.List;

/**
 * 供求页和企业页共用的行：一行标题和两段说明。TYPE_MORE 行只显示其文字（如“暂无数据”）。
 */
abstract class SpotListItemAdapter extends SpotBaseAdapter<SpotListItem> {

	SpotListItemAdapter(Context context, List<SpotListItem> items) {
		super(context, items, R.layout.spot_list_item);
	}

	@Override
	protected final void bindView(View view, SpotListItem item) {
		boolean textOnly = item.getType() == SpotItemType.TYPE_MORE;
		// Visibility is set on every bind, because a recycled row may switch between placeholder
		// and data layouts.
		view.findViewById(R.id.spot_item_info).setVisibility(textOnly ? View.GONE : View.VISIBLE);
		view.findViewById(R.id.spot_item_extra).setVisibility(textOnly ? View.GONE : View.VISIBLE);
		if (textOnly) {
			// String.valueOf shows a null value as the text "null".
			setText(view, R.id.spot_item_title, String.valueOf(item.getValue()));
		} else {
			bindValue(view, item.getValue());
		}
	}

	/** 把一条供求或企业写进 spot_item_title、spot_item_info、spot_item_extra。 */
	protected abstract void bindValue(View view, Object value);
}
