/*
 * Shows future categories in an expandable list grouped by type and tracks which ones are ticked.
 * setupViews creates the lists, attaches subscribePresenter and sets subscribeAdapter on the list
 * view. setGroups takes a list of types, keeps the usable ones as groups and calls buildStates.
 * buildStates derives per-group state maps from each category's isPinked flag and passes names and
 * items to the adapter. Child clicks then change only those state maps, which the StatesProvider
 * getters expose.
 */
package fubao.android.ui.futures;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import fubao.android.R;
import fubao.android.model.entity.FutureCategory;
import fubao.android.model.entity.FutureType;
import fubao.android.commons.widgets.MyExpandableListView;
import fubao.android.ui.BaseActivity;
import fubao.android.ui.futures.common.StatesProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.future_subscribe)
public class FuturesEditSubscribeActivity extends BaseActivity implements ExpandableListView.OnChildClickListener, StatesProvider {

    @ViewById(R.id.future_finally)
    Button confirmButton;
    @Bean
    fubao.android.ui.futures.presenter.SubscribePresenter subscribePresenter;
    @ViewById(R.id.expandablelistView)
    MyExpandableListView listView;
    @Bean
    fubao.android.ui.futures.adapter.SubscribeAdapter subscribeAdapter;

    /**
     * groupNames, groupItems, groupStates and childStates share indexes: entry i of each describes
     * the same group.
     */
    private List<String> groupNames;
    /**
     * Each map holds "G_CB", the count of ticked children in its group.
     */
    private List<Map<String, Integer>> groupStates;
    private List<List<FutureCategory>> groupItems;
    /**
     * Each child map holds "C_CB", whether that child is ticked.
     */
    private List<List<Map<String, Boolean>>> childStates;

    /**
     * Rebuilds the states from the groups, so state indexes follow group indexes.
     */
    private void buildStates() {
        groupStates.clear();
        childStates.clear();
        for (int i = 0; i < groupItems.size(); i++) {
            Map<String, Integer> map = new HashMap<String, Integer>();
            List<Map<String, Boolean>> mapList = new ArrayList<Map<String, Boolean>>();
            List<FutureCategory> alarm = groupItems.get(i);
            // For a group whose three items have isPinked true, false, true, the child flags are
            // true, false, true and G_CB is 2.
            int count = 0;
            for (int j = 0; j < alarm.size(); j++) {
                Map<String, Boolean> itemMap = new HashMap<String, Boolean>();
                boolean isPinked = alarm.get(j).getIsPinked();
                if (isPinked) {
                    count++;
                    itemMap.put("C_CB", true);
                } else {
                    itemMap.put("C_CB", false);
                }
                mapList.add(itemMap);
            }
            map.put("G_CB", count);
            groupStates.add(map);
            childStates.add(mapList);
        }
        subscribeAdapter.setData(groupNames, groupItems);
    }

    public final void setGroups(List<FutureType> types) {
        // Data delivered again replaces the groups shown.
        groupNames.clear();
        groupItems.clear();
        for (int i = 0; i < types.size(); i++) {
            // A type is skipped when its name or link list is null or the list is empty; for types
            // A (3 links), B (no name) and C (0 links), only A becomes a group, at index 0.
            if (types.get(i).getTypeName() != null && types.get(i).getLink() != null && types.get(i).getLink().size() > 0) {
                groupNames.add(types.get(i).getTypeName());
                List<FutureCategory> futureCategories = new ArrayList<FutureCategory>();
                for (int j = 0; j < types.get(i).getLink().size(); j++) {
                    // Each link entry must be a FutureCategory: any other element type
                    // throws.
                    futureCategories.add(types.get(i).getLink().get(j));
                }
                groupItems.add(futureCategories);
            }
        }
        buildStates();
    }

    @Click(R.id.future_finally)
    final void onConfirmClick() {
        // Confirm only logs the click with "ssc1" through the presenter; closeActivity is the
        // public way to finish the screen.
        subscribePresenter.logClick("ssc1");
    }

    public final void closeActivity() {
        finish();
    }

    @AfterViews
    final void setupViews() {
        // The lists are created here, before the presenter is attached, so setGroups can fill
        // them. They stay null until views are bound.
        this.groupNames = new ArrayList<String>();
        this.groupStates = new ArrayList<Map<String, Integer>>();
        this.groupItems = new ArrayList<List<FutureCategory>>();
        this.childStates = new ArrayList<List<Map<String, Boolean>>>();
        subscribePresenter.attach(this);
        listView.setOnChildClickListener(this);
        subscribePresenter.logView("sct1");
        listView.setAdapter(subscribeAdapter);
    }

    public final List<List<FutureCategory>> getGroupItems() {
        return groupItems;
    }

    @Override
    public final List<Map<String, Integer>> getGroupStates() {
        return groupStates;
    }

    @Override
    public final List<List<Map<String, Boolean>>> getChildStates() {
        return childStates;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        CheckBox chk = (CheckBox) v.findViewById(R.id.childCheckBox);
        chk.toggle();
        // Flips C_CB and moves G_CB by one in the same direction, so the group count keeps
        // matching its ticked children; the FutureCategory isPinked flags are not touched.
        if (childStates.get(groupPosition).get(childPosition).get("C_CB")) {
            childStates.get(groupPosition).get(childPosition).put("C_CB", false);
            groupStates.get(groupPosition).put("G_CB", groupStates.get(groupPosition).get("G_CB") - 1);
        } else {
            childStates.get(groupPosition).get(childPosition).put("C_CB", true);
            groupStates.get(groupPosition).put("G_CB", groupStates.get(groupPosition).get("G_CB") + 1);
        }
        subscribeAdapter.notifyDataSetChanged();
        // Returning false reports the click as not handled, so the list view's default handling
        // still runs.
        return false;
    }

    @Override
    public void onDestroy() {
        // Detaches the presenter before the activity is torn down.
        subscribePresenter.detach();
        super.onDestroy();
    }

}
