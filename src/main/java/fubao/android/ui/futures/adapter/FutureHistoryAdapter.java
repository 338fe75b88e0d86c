/*
 * Adapts daily contract rows for a StickyListHeaders list: getView fills one table row per day,
 * while getHeaderId and getHeaderView group rows by the year and month taken from each row's
 * updatetime text. setItems copies the rows in and redraws, treating null as an empty list. Prices
 * use the row's own decimal count; volume and hold are shown exactly as given.
 */
package fubao.android.ui.futures.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;

import fubao.android.R;
import fubao.android.model.futures.FutureContract;
import fubao.android.ui.futures.util.FutureFormatter;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * 合约历史页的表格：每个交易日一行（日期、开、高、低、收、成交量、持仓），按月分组，月份为悬停的组头。
 */
@EBean
public class FutureHistoryAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * Set by FutureHistoryAdapterFactory; getView and getHeaderView inflate from it, so it must be
     * in place before the list binds.
     */
    @RootContext
    Context context;

    private final List<FutureContract> items = new ArrayList<FutureContract>();

    FutureHistoryAdapter() {
    }

    /** 复制这些行（调用方之后还会改它的列表） */
    public void setItems(List<FutureContract> rows) {
        items.clear();
        if (rows != null) {
            items.addAll(rows);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public FutureContract getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.future_history_item, parent, false);
        }
        FutureContract row = items.get(position);
        // The row's decimal-place count, parsed from text, applied to open, high, low and the
        // latest price alike.
        int dec = FutureFormatter.parseInt(row.getDec());
        // A missing updatetime becomes empty text, so the date cell is blank instead of failing.
        String date = row.getUpdatetime() == null ? "" : row.getUpdatetime();
        // From text shaped yyyy-MM-dd, substring(5, 10) keeps just MM-dd; text shorter than 10
        // characters is shown whole.
        setText(convertView, R.id.history_date, date.length() >= 10 ? date.substring(5, 10) : date);
        setText(convertView, R.id.history_open, FutureFormatter.formatDecimals(dec, row.getOpen()));
        setText(convertView, R.id.history_high, FutureFormatter.formatDecimals(dec, row.getHigh()));
        setText(convertView, R.id.history_low, FutureFormatter.formatDecimals(dec, row.getLow()));
        setText(convertView, R.id.history_close, FutureFormatter.formatDecimals(dec, row.getNew_()));
        setText(convertView, R.id.history_volume, row.getVolume());
        setText(convertView, R.id.history_hold, row.getHold());
        return convertView;
    }

    private static void setText(View row, int id, String text) {
        ((TextView) row.findViewById(id)).setText(text);
    }

    /** 组头：该行所在的月份 */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.future_history_header, parent, false);
        }
        String date = items.get(position).getUpdatetime();
        // Text shaped yyyy-MM becomes yyyy年MM月; a null or shorter date gets an empty header.
        String month = date != null && date.length() >= 7 ? date.substring(0, 4) + "年" + date.substring(5, 7) + "月" : "";
        ((TextView) convertView.findViewById(R.id.history_header_month)).setText(month);
        return convertView;
    }

    /** 同一月份的行组号相同：yyyyMM */
    @Override
    public long getHeaderId(int position) {
        String date = items.get(position).getUpdatetime();
        // Every row without a usable date shares header id 0, so such rows fall into one group.
        if (date == null || date.length() < 7) {
            return 0;
        }
        // The year times 100 plus the month keeps the month in the last two digits, so the same
        // month in different years never shares an id.
        return FutureFormatter.parseInt(date.substring(0, 4)) * 100L + FutureFormatter.parseInt(date.substring(5, 7));
    }
}
