/*
 * Fills a quote row by walking its child text views in order and pairing child i with data cell i.
 */
package fubao.android.ui.spot.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fubao.android.R;
import fubao.android.model.spot.SpotBodyItem;

import java.util.List;

/**
 * 行情表的行：最多六列，与表头 quote_1..quote_6 对齐；没有内容的列隐藏。列文字中的 &lt;br/&gt; 换行显示。
 */
public class QuoteAdapter extends SpotBaseAdapter<SpotBodyItem> {

	public QuoteAdapter(Context context, List<SpotBodyItem> items) {
		super(context, items, R.layout.spot_list_quote_item);
	}

	@Override
	protected void bindView(View view, SpotBodyItem item) {
		ViewGroup row = (ViewGroup) view;
		List<String> cells = item.getData();
		// The loop runs over the row's children, not over the data, so cells beyond the layout are
		// dropped; e.g. four cells in a six-column row fill columns 1 to 4 and hide 5 and 6.
		for (int i = 0; i < row.getChildCount(); i++) {
			TextView cell = (TextView) row.getChildAt(i);
			if (cells != null && i < cells.size()) {
				cell.setText(Html.fromHtml(cells.get(i)));
				cell.setVisibility(View.VISIBLE);
			} else {
				// Recycled rows may still show a longer earlier row, so unused columns are hidden
				// on every bind.
				cell.setVisibility(View.GONE);
			}
		}
	}
}
