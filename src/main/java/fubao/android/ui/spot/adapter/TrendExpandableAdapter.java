/*
 * Adapts the trend page's grouped quotes for an ExpandableListView. Every group and child entry is
 * a map, and only the first key given in groupFrom or childFrom is read from it, yielding a
 * PriceSummary or a Quote. Both lists are held by reference, not copied. Row text is set through
 * SpotBaseAdapter's static helpers.
 */
package fubao.android.ui.spot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import fubao.android.R;
import fubao.android.model.spot.PriceSummary;
import fubao.android.model.spot.Quote;
import fubao.android.ui.spot.SpotTrendChartActivity;

import java.util.List;
import java.util.Map;

/**
 * 走势页的分组表：组为一周、一月或一次查询的汇总，子项为组内每天的行情。组视图 groupTo 依次为
 * 标记、最高、最低、均价、日期区间；子视图 childTo 依次为价格、涨跌、日期。两个列表由页面原地
 * 更新，之后调用 notifyDataSetChanged。
 */
public class TrendExpandableAdapter extends BaseExpandableListAdapter {

	private final LayoutInflater inflater;
	private final List<Map<String, PriceSummary>> groupData;
	private final String groupKey;
	private final int[] groupTo;
	private final List<List<Map<String, Quote>>> childData;
	private final String childKey;
	private final int[] childTo;

	public TrendExpandableAdapter(Context context, List<Map<String, PriceSummary>> groupData, String[] groupFrom,
			int[] groupTo, List<List<Map<String, Quote>>> childData, String[] childFrom, int[] childTo) {
		this.inflater = LayoutInflater.from(context);
		this.groupData = groupData;
		// Only element 0 of groupFrom and childFrom is used; extra keys are ignored and an empty
		// array throws.
		this.groupKey = groupFrom[0];
		this.groupTo = groupTo;
		this.childData = childData;
		this.childKey = childFrom[0];
		this.childTo = childTo;
	}

	@Override
	public int getGroupCount() {
		return groupData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// childData must hold one list per group, in the same order as groupData.
		return childData.get(groupPosition).size();
	}

	@Override
	public PriceSummary getGroup(int groupPosition) {
		return groupData.get(groupPosition).get(groupKey);
	}

	@Override
	public Quote getChild(int groupPosition, int childPosition) {
		return childData.get(groupPosition).get(childPosition).get(childKey);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they are declared unstable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows only display data and can't be selected.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A recycled row is reused as is, and every field below is overwritten.
		View view = convertView != null ? convertView : inflater.inflate(R.layout.spot_trend_group_item, parent, false);
		PriceSummary summary = getGroup(groupPosition);
		// In search mode every group is labeled as the query; otherwise groups are numbered from
		// one, e.g. position 0 shows the first group.
		TextView mark = SpotBaseAdapter.setText(view, groupTo[0], SpotTrendChartActivity.isSearchMode() ? "查询" : "第" + (groupPosition + 1) + "组");
		// The label shows only when the mark equals 1, and a null mark hides it; INVISIBLE keeps
		// its space so the columns stay aligned.
		mark.setVisibility(Integer.valueOf(1).equals(summary.getMark()) ? View.VISIBLE : View.INVISIBLE);
		SpotBaseAdapter.setText(view, groupTo[1], "最高 " + summary.getHighPrice());
		SpotBaseAdapter.setText(view, groupTo[2], "最低 " + summary.getLowPrice());
		SpotBaseAdapter.setText(view, groupTo[3], "均价 " + summary.getAvgPrice());
		// 行情从新到旧，组内最后一天最早
		SpotBaseAdapter.setText(view, groupTo[4], summary.getLastDate() + " ~ " + summary.getFirstDate());
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View view = convertView != null ? convertView : inflater.inflate(R.layout.spot_trend_child_item, parent, false);
		Quote quote = getChild(groupPosition, childPosition);
		SpotBaseAdapter.setText(view, childTo[0], quote.getPriceStr());
		SpotBaseAdapter.setUad((TextView) view.findViewById(childTo[1]), quote.getUad());
		SpotBaseAdapter.setText(view, childTo[2], quote.getDatetime());
		return view;
	}
}
