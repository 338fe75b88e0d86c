/*
 * Backs a multi-select list in which the FutureCategory objects themselves hold the selection:
 * tapping a row flips its isPinked flag and the row's checkbox follows. The caller's list is
 * stored, not copied, so ticks also show up in that list and in the copy getSelected returns. Row
 * views are inflated once and reused, with text, tick and click handler reset on every bind.
 */
package fubao.android.ui.futures.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import fubao.android.R;
import fubao.android.model.entity.FutureCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送品种多选：每行一个品种和勾选框，点击行切换 isPinked。
 */
public class FutureCategoryAdapter extends BaseAdapter {

    private final Context context;
    private final List<FutureCategory> categories;

    public FutureCategoryAdapter(Context context, List<FutureCategory> categories) {
        this.context = context;
        this.categories = categories;
    }

    /**
     * The whole list with the current ticks: the editor replaces its category list with it and
     * counts the ticked ones. An ArrayList, so it can go back as a Serializable extra.
     */
    public List<FutureCategory> getSelected() {
        return new ArrayList<FutureCategory>(categories);
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public FutureCategory getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.future_category_item, parent, false);
        }
        final FutureCategory category = getItem(position);
        TextView nameText = (TextView) convertView.findViewById(R.id.future_category_name);
        final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.future_category_check);
        nameText.setText(category.getName());
        // Setting the tick from the model on every bind stops a recycled row from showing the
        // previous category's state.
        checkBox.setChecked(category.getIsPinked());
        // A fresh listener replaces the old one on each bind, so a reused view always toggles the
        // category it now shows, not the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                category.setIsPinked(!category.getIsPinked());
                checkBox.setChecked(category.getIsPinked());
            }
        });
        return convertView;
    }
}
