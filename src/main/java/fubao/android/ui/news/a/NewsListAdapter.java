/*
 * Adapts a NewsDataSource's SpotNews list for a plain ListView or a sticky-header list. getView
 * fills the title and an info line, and getHeaderView and getHeaderId group rows by the first 10
 * characters of the date. The adapter holds the caller's list, not a copy, so changes made by the
 * data source appear only after notifyDataSetChanged.
 */
package fubao.android.ui.news.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;

import fubao.android.R;
import fubao.android.model.news.SpotNews;
import fubao.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;

/**
 * 资讯列表：每行标题、来源和时间；按发布日期分段，段头（日期）停在列表顶部。
 * 日期格式为 "yyyy-MM-dd HH:mm"，段按前 10 位（日期）划分。
 */
@EBean
public class NewsListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private final LayoutInflater inflater;
    /**
     * Starts as an empty list so counts are 0 before setData is called.
     */
    private List<SpotNews> data = new ArrayList<SpotNews>();

    NewsListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public static NewsListAdapter create(Context context) {
        return new NewsListAdapter(context);
    }

    /**
     * 数据源的列表，之后的变化在 notifyDataSetChanged 后显示。
     */
    public void setData(List<SpotNews> data) {
        // Shares the caller's list rather than copying it.
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public SpotNews getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are article IDs, so the item-click id identifies the article.
        return getItem(position).getArticleID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.news_list_item, parent, false);
        }
        SpotNews news = getItem(position);
        ((TextView) convertView.findViewById(R.id.news_item_title)).setText(news.getTitle());
        // A non-empty source is followed by two spaces; an empty or null one adds nothing.
        String source = StringUtils.isEmpty(news.getSource()) ? "" : news.getSource() + "  ";
        // In the sticky list the day is already in the header, so rows show only the time;
        // elsewhere, as in the home screen's search results, the day comes first.
        String day = parent instanceof StickyListHeadersListView ? "" : dayOf(news.getDate()) + " ";
        ((TextView) convertView.findViewById(R.id.news_item_info)).setText(source + day + timeOf(news.getDate()));
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.news_list_header, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.news_header_text)).setText(dayOf(getItem(position).getDate()));
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows share a header exactly when their day strings have the same hash, which groups
        // consecutive rows from one day.
        return dayOf(getItem(position).getDate()).hashCode();
    }

    private static String dayOf(String date) {
        if (date == null) {
            return "";
        }
        // For a 16-character "yyyy-MM-dd HH:mm" value this gives the first 10 characters; a value
        // of 10 characters or fewer is returned whole.
        return date.length() > 10 ? date.substring(0, 10) : date;
    }

    private static String timeOf(String date) {
        if (date == null) {
            return "";
        }
        // From index 11 this gives "HH:mm"; a string of 11 characters or fewer is returned whole,
        // so a date-only value appears as both day and time.
        return date.length() > 11 ? date.substring(11) : date;
    }
}
