/*
 * Watches the adapter and expands groups by index as the group count grows. Nothing is expanded
 * until the adapter first reports a change.
 */
package fubao.android.commons.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that opens each group as it first appears, so the children (and their
 * checkboxes) show without a tap; a group the user collapsed stays collapsed on later changes.
 */
public class MyExpandableListView extends ExpandableListView {

    /**
     * Count of groups already expanded once; this class never expands a group below this index
     * again.
     */
    private int expandedGroups;

    public MyExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(final ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // Only indexes from the counter upwards are expanded. A count that goes from 0 to
                // 3 opens groups 0 to 2, and a later count of 5 opens 3 and 4. If the count falls,
                // nothing opens until it passes the old top.
                for (; expandedGroups < adapter.getGroupCount(); expandedGroups++) {
                    expandGroup(expandedGroups);
                }
            }
        });
    }
}
