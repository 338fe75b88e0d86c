/*
 * Points at the news-article activity class, which is used directly here and not as a generated
 * subclass.
 */
package fubao.android.commons;

import fubao.android.ui.news.NewsArticleActivity;

/**
 * The screen of one news article (extras "articleID" and "categoryName").
 */
public final class NewsDetailActivity {

	public static final Class<?> activityClass = NewsArticleActivity.class;

	private NewsDetailActivity() {
	}
}
