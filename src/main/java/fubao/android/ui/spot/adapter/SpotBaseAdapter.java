/*
 * Base for the spot list adapters. It holds the item list and answers the count, the item and a
 * position-based id. getView inflates the subclass's layout only when no recycled view is given,
 * then hands the row to bindView. It also provides static text helpers that TrendExpandableAdapter
 * reuses.
 */
package fubao.android.ui.spot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fubao.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 现货页面列表适配器的公共部分：每行由 layoutId 填充，bindView 把第 position 项写进行视图。
 * items 为 null 时当作空列表。
 */
public abstract class SpotBaseAdapter<T> extends BaseAdapter {

	protected final Context context;
	private final List<T> items;
	private final int layoutId;

	protected SpotBaseAdapter(Context context, List<T> items, int layoutId) {
		this.context = context;
		this.items = items == null ? new ArrayList<T>() : items;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they don't follow an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Inflated with attachToRoot false, so the parent sizes the row but the list adds it
			// itself.
			view = LayoutInflater.from(context).inflate(layoutId, parent, false);
		}
		// Recycled rows are rebound here, so bindView must set every view it uses.
		bindView(view, getItem(position));
		return view;
	}

	protected abstract void bindView(View view, T item);

	/** 把文字写进行视图中 id 为 viewId 的 TextView，返回该 TextView。 */
	protected static TextView setText(View row, int viewId, CharSequence text) {
		// Throws if the row has no view with that id or the view isn't a TextView.
		TextView textView = (TextView) row.findViewById(viewId);
		textView.setText(text);
		return textView;
	}

	/** 涨跌文字：涨为红色，跌为绿色，持平为灰色。 */
	public static void setUad(TextView textView, String uad) {
		textView.setText(uad);
		int color = R.color.spot_flat;
		// E.g. "-1.5" is down; "2" or "+0.3" is up; null, "", "0", "+0.00" or ".0" match no branch
		// and stay flat.
		if (uad != null && uad.startsWith("-")) {
			color = R.color.spot_down;
		} else if (uad != null && uad.length() > 0 && !uad.matches("[+]?0*(\\.0*)?")) {
			color = R.color.spot_up;
		}
		textView.setTextColor(textView.getResources().getColor(color));
	}
}
