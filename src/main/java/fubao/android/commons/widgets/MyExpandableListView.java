package fubao.android.commons.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that opens every group as it first appears, so the children (and their
 * checkboxes) are visible without a tap. A group the user has collapsed stays collapsed when the
 * data changes again.
 */
public class MyExpandableListView extends ExpandableListView {

    private ExpandableListAdapter expandableAdapter;
    /**
     * Number of groups already opened once; only groups past this index are expanded.
     */
    private int expandedGroups;

    private final DataSetObserver groupObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            expandNewGroups();
        }

        @Override
        public void onInvalidated() {
            expandedGroups = 0;
        }
    };

    public MyExpandableListView(Context context) {
        super(context);
    }

    public MyExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        if (expandableAdapter != null) {
            expandableAdapter.unregisterDataSetObserver(groupObserver);
        }
        super.setAdapter(adapter);
        expandableAdapter = adapter;
        expandedGroups = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(groupObserver);
            expandNewGroups();
        }
    }

    private void expandNewGroups() {
        if (expandableAdapter == null) {
            return;
        }
        int count = expandableAdapter.getGroupCount();
        if (count < expandedGroups) {
            // Groups were removed; start over with the ones now present.
            expandedGroups = 0;
        }
        for (int i = expandedGroups; i < count; i++) {
            expandGroup(i);
        }
        expandedGroups = count;
    }
}
