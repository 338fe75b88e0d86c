/*
 * Shows futures categories as an expandable list: each group row shows a name and
 * "已选checked/total", and each child shows a category name with a checkbox. setData supplies
 * parallel lists, with groupNames[i] naming groupItems[i]. The counts and checks come from the
 * StatesProvider that the root context must implement, read at the same group and child positions.
 * Those state lists must therefore have the same shape as the data given to setData.
 */
package fubao.android.ui.futures.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import fubao.android.R;
import fubao.android.model.entity.FutureCategory;
import fubao.android.ui.futures.common.StatesProvider;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * 期货订阅列表：组为分类（显示已选数量），子项为品种（带勾选框）。
 * The checked states are read from the screen (the root context) through StatesProvider, so the
 * screen's onChildClick is the only place that changes them.
 */
@EBean
public class SubscribeAdapter extends BaseExpandableListAdapter {

    @RootContext
    Context context;

    /**
     * Both lists start empty, so the list shows no groups before setData.
     */
    private List<String> groupNames = new ArrayList<String>();
    private List<List<FutureCategory>> groupItems = new ArrayList<List<FutureCategory>>();

    public void setData(List<String> groupNames, List<List<FutureCategory>> groupItems) {
        this.groupNames = groupNames;
        this.groupItems = groupItems;
        notifyDataSetChanged();
    }

    private StatesProvider states() {
        // A root context that does not implement StatesProvider throws ClassCastException here
        // when the first row is drawn.
        return (StatesProvider) context;
    }

    @Override
    public int getGroupCount() {
        // The group count comes from groupItems, not groupNames, so the two lists must be the same
        // length.
        return groupItems.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groupItems.get(groupPosition).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return groupNames.get(groupPosition);
    }

    @Override
    public FutureCategory getChild(int groupPosition, int childPosition) {
        return groupItems.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, since every group's first child is 0; hasStableIds
        // returns false, so the list does not rely on them.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.future_subscribe_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.future_subscribe_group_name)).setText(getGroup(groupPosition));
        // For example, a group with 2 of its 5 children checked shows "已选2/5".
        int checked = states().getGroupStates().get(groupPosition).get("G_CB");
        ((TextView) convertView.findViewById(R.id.future_subscribe_group_count))
                .setText("已选" + checked + "/" + getChildrenCount(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.future_subscribe_child, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.future_subscribe_child_name))
                .setText(getChild(groupPosition, childPosition).getName());
        ((CheckBox) convertView.findViewById(R.id.childCheckBox))
                .setChecked(states().getChildStates().get(groupPosition).get(childPosition).get("C_CB"));
        return convertView;
    }

    /** Children must be selectable, or the list never reports the child click that toggles them. */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
