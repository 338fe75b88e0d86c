/*
 * Keeps its own copy of contract rows and renders each with name, code, latest price and a change
 * column whose source switches between getUad and getChange by changeMode. setRows replaces the
 * rows and redraws; mergeQuotes swaps in fresh quotes by code but leaves the redraw to the caller;
 * getRows hands out a copy, so callers cannot change the rows behind the adapter. Price and change
 * are both coloured from getUad, whichever mode is shown.
 */
package fubao.android.ui.futures.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fubao.android.R;
import fubao.android.model.futures.FutureContract;
import fubao.android.ui.futures.util.FutureFormatter;
import fubao.android.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * 期货看板的列表：每行合约名称、代码、最新价和涨跌（涨跌额或涨跌幅，由表头切换），涨红跌绿。
 */
@EBean
public class IndexService extends BaseAdapter {

    public static final int SHOW_CHANGE = 0;
    public static final int SHOW_PERCENT = 1;

    @RootContext
    Context context;

    private final List<FutureContract> rows = new ArrayList<FutureContract>();
    /**
     * Starts in percent mode, so the change column shows getChange until setChangeMode picks
     * SHOW_CHANGE.
     */
    private int changeMode = SHOW_PERCENT;

    IndexService() {
    }

    public static IndexService getInstance_(Context context) {
        IndexService service = new IndexService();
        service.context = context;
        return service;
    }

    public void setRows(List<FutureContract> list) {
        rows.clear();
        if (list != null) {
            rows.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** 当前各行的副本（传给图表页作为上一个/下一个的列表） */
    public ArrayList<FutureContract> getRows() {
        return new ArrayList<FutureContract>(rows);
    }

    /** 按代码换上最新行情，保留行的自选标记；由调用方通知刷新 */
    public void mergeQuotes(List<FutureContract> quotes) {
        Map<String, FutureContract> byCode = new HashMap<String, FutureContract>();
        // If two quotes carry the same code, the later one in the list wins.
        for (FutureContract quote : quotes) {
            byCode.put(quote.getCode(), quote);
        }
        for (int i = 0; i < rows.size(); i++) {
            // Rows whose code has no quote keep their old data, and quotes for codes not in the
            // rows are ignored, so the list never grows or reorders.
            FutureContract quote = byCode.get(rows.get(i).getCode());
            if (quote != null) {
                // The quote object replaces the row, so the subscription flag is copied onto it
                // first; otherwise the row's subscribed mark would be lost.
                quote.setIsSubscribe(rows.get(i).getIsSubscribe());
                rows.set(i, quote);
            }
        }
    }

    public int getChangeMode() {
        return changeMode;
    }

    public void setChangeMode(int changeMode) {
        this.changeMode = changeMode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public FutureContract getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.future_index_item, parent, false);
        }
        FutureContract row = rows.get(position);
        ((TextView) convertView.findViewById(R.id.future_item_name)).setText(row.getName());
        ((TextView) convertView.findViewById(R.id.future_item_code)).setText(row.getCode());
        TextView price = (TextView) convertView.findViewById(R.id.future_item_price);
        TextView change = (TextView) convertView.findViewById(R.id.future_item_change);
        // Values that StringUtils.isEmpty rejects show as a dash instead of blank.
        price.setText(StringUtils.isEmpty(row.getNew_()) ? "-" : row.getNew_());
        // SHOW_CHANGE selects getUad; any other mode value, including SHOW_PERCENT, selects
        // getChange.
        String value = changeMode == SHOW_CHANGE ? row.getUad() : row.getChange();
        change.setText(StringUtils.isEmpty(value) ? "-" : value);
        FutureFormatter.applyUpDownColor(row.getUad(), price);
        FutureFormatter.applyUpDownColor(row.getUad(), change);
        return convertView;
    }
}
