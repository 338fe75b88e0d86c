/*
 * Binds a list of PushMessage to inbox rows in a ListView. setData swaps in the whole list and
 * asks the list to redraw. getView fills either a recycled row or a newly inflated one. The read
 * state picks the title colour and hides or shows the unread mark. The time is shown as month-day
 * hour:minute, and a time of zero or less shows nothing.
 */
package fubao.android.ui.inbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fubao.android.R;
import fubao.android.model.push.PushMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The inbox's rows: title, time and content of each push; unread ones stand out.
 */
public class InboxAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final int unreadColor;
    private final int readColor;
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
    /**
     * Starts empty, so getCount is 0 before the first setData; setData keeps the caller's list
     * object itself rather than a copy.
     */
    private List<PushMessage> messages = new ArrayList<PushMessage>();

    public InboxAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        unreadColor = context.getResources().getColor(R.color.inbox_unread);
        readColor = context.getResources().getColor(R.color.inbox_read);
    }

    public void setData(List<PushMessage> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public PushMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A row without a stored id falls back to its position, so a null id at position 3 gives
        // the id 3.
        Integer id = messages.get(position).getId();
        return id == null ? position : id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Reuses the recycled row when ListView offers one; every field below is set again on each
        // call, so nothing from the previous message stays.
        if (view == null) {
            view = inflater.inflate(R.layout.inbox_item, parent, false);
        }
        PushMessage message = getItem(position);
        TextView title = (TextView) view.findViewById(R.id.inbox_item_title);
        title.setText(message.getTitle());
        title.setTextColor(message.isRead() ? readColor : unreadColor);
        // INVISIBLE keeps the mark's space in the layout, unlike GONE, so the mark never shifts
        // the other views.
        view.findViewById(R.id.inbox_item_unread).setVisibility(message.isRead() ? View.INVISIBLE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.inbox_item_time))
                .setText(message.getTime() > 0 ? timeFormat.format(new Date(message.getTime())) : "");
        ((TextView) view.findViewById(R.id.inbox_item_content)).setText(message.getContent());
        return view;
    }
}
