/*
 * Binds the push-alarm list to rows for the push-time list screen: each row shows the alarm's
 * time, its label (or "提醒" when the label is empty), the names of its categories and a switch.
 * setActivity must be called before rows are used, because both the switch and the row click call
 * back into that screen. Flipping the switch writes isPush into the alarm object held in the list
 * and asks the screen to save it. A row click hands the position and the alarm to the screen's
 * editor.
 */
package fubao.android.ui.futures.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import fubao.android.R;
import fubao.android.model.entity.FutureCategory;
import fubao.android.model.push.PushAlarm;
import fubao.android.ui.futures.FutureNewPushTimeActivity;
import fubao.android.ui.futures.util.FutureFormatter;
import fubao.android.ui.futures.widget.SwitchButton;
import fubao.android.util.StringUtils;

import java.util.List;

/**
 * 推送时间列表：每行显示时间、标签、品种和开关。点击行进入编辑，拨动开关即保存。
 */
public class PushTimeAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Kept as given, not copied, so the rows show the caller's list and reflect its changes after
     * notifyDataSetChanged.
     */
    private List<PushAlarm> pushAlarms;
    private FutureNewPushTimeActivity activity;

    public PushTimeAdapter(Context context, List<PushAlarm> pushAlarms) {
        this.context = context;
        this.pushAlarms = pushAlarms;
    }

    public void setActivity(FutureNewPushTimeActivity activity) {
        this.activity = activity;
    }

    /** Also refreshes the rows: after an edit the list screen only hands over the changed list. */
    public void setPushAlarms(List<PushAlarm> pushAlarms) {
        this.pushAlarms = pushAlarms;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pushAlarms.size();
    }

    @Override
    public PushAlarm getItem(int position) {
        return pushAlarms.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when alarms are added or removed.
        return position;
    }

    /** Names of the comma-separated codes, from the categories loaded with the list. */
    private static String categoryNames(String code) {
        StringBuilder names = new StringBuilder();
        for (FutureCategory category : FutureFormatter.categories) {
            // Both sides are wrapped in commas so only whole codes match: for code "cu,al" the
            // string ",cu,al," contains ",cu," but not ",c,". Names come out in the order of
            // FutureFormatter.categories, joined with "、", and an empty code gives "".
            if (("," + code + ",").contains("," + category.getCode() + ",")) {
                names.append(names.length() > 0 ? "、" : "").append(category.getName());
            }
        }
        return names.toString();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only a null convertView is inflated; a recycled row is rebound below, so every view in
        // it must be set on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.future_push_list_item, parent, false);
        }
        final PushAlarm alarm = getItem(position);
        TextView timeText = (TextView) convertView.findViewById(R.id.future_push_item_time);
        TextView labelText = (TextView) convertView.findViewById(R.id.future_push_item_label);
        TextView codesText = (TextView) convertView.findViewById(R.id.future_push_item_codes);
        SwitchButton switchButton = (SwitchButton) convertView.findViewById(R.id.future_push_item_switch);

        timeText.setText(alarm.getPushTime());
        labelText.setText(StringUtils.isEmpty(alarm.getLabel()) ? "提醒" : alarm.getLabel());
        codesText.setText(categoryNames(alarm.getCode()));

        // No listener while a recycled row takes this alarm's state: only the user's switch is saved.
        switchButton.setOnCheckedChangeListener(null);
        // A null isPush shows as off.
        switchButton.setChecked(alarm.getIsPush() != null && alarm.getIsPush());
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The alarm in the list is changed before the save call, so the row keeps the new
                // state without the list being handed over again.
                alarm.setIsPush(isChecked);
                activity.savePushTime(alarm);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startEditPushTime(position, alarm);
            }
        });
        return convertView;
    }
}
