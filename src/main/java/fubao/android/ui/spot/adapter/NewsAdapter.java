/*
 * Binds each SpotNews to a spot_news_item row; SpotBaseAdapter inflates or reuses the row and
 * calls bindView for each position.
 */
package fubao.android.ui.spot.adapter;

import android.content.Context;
import android.view.View;

import fubao.android.R;
import fubao.android.model.news.SpotNews;

import java.util.List;

/**
 * 品种资讯页的行：标题，来源和日期。
 */
public class NewsAdapter extends SpotBaseAdapter<SpotNews> {

	public NewsAdapter(Context context, List<SpotNews> items) {
		super(context, items, R.layout.spot_news_item);
	}

	@Override
	protected void bindView(View view, SpotNews item) {
		setText(view, R.id.spot_news_title, item.getTitle());
		setText(view, R.id.spot_news_source, item.getSource());
		setText(view, R.id.spot_news_date, item.getDate());
	}
}
