/*
 * Shows one spot item as four swipeable pages (quote, news, supply and corp) plus a subscribe
 * button. initViews builds the pages and starts a quote load through SpotListController; results
 * come back through showDetailResult and the set methods, each of which rebuilds its page's
 * adapter. The shared hasRight and subscribed flags decide whether quote and news show data or a
 * no-permission tip, and which button label shows. The update...Visibility methods load a page's
 * data only while its cached list is still empty. Item clicks and tab changes all go to one
 * SpotItemClickListener.
 */
package fubao.android.ui.spot;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import fubao.android.R;
import fubao.android.model.news.SpotNews;
import fubao.android.model.supply.SpotSupply;
import fubao.android.model.spot.SpotBodyItem;
import fubao.android.model.spot.SpotCorp;
import fubao.android.model.spot.SpotDetail;
import fubao.android.model.spot.SpotDetailResult;
import fubao.android.model.spot.SpotItemType;
import fubao.android.model.spot.SpotListItem;
import fubao.android.commons.widgets.viewpagerindicator.TabPageIndicator;
import fubao.android.util.StringUtils;
import fubao.android.ui.BaseActivity;
import fubao.android.ui.spot.adapter.CorpAdapter;
import fubao.android.ui.spot.adapter.NewsAdapter;
import fubao.android.ui.spot.adapter.QuoteAdapter;
import fubao.android.ui.spot.adapter.SpotPagerAdapter;
import fubao.android.ui.spot.adapter.SupplyAdapter;
import fubao.android.ui.spot.controller.SpotListController;
import fubao.android.ui.spot.listeners.SpotItemClickListener;
import fubao.android.ui.spot.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.spot_list_layout)
public class SpotListActivity extends BaseActivity {
    @ViewById(R.id.spot_title_text)
    TextView titleText;

    @ViewById(R.id.add_push_btn)
    Button addPushButton;

    @ViewById(R.id.spot_list_vpager)
    ViewPager viewPager;

    @ViewById(R.id.spot_list_title_indicator)
    TabPageIndicator titleIndicator;

    /**
     * Injected helpers; onDestroy releases the controller.
     */
    @Bean SpotListController spotController;
    @Bean SpotItemClickListener itemClickListener;

    private ListView quoteListView;
    private ListView newsListView;
    private ListView supplyListView;
    private ListView corpListView;

    private TextView quoteNoPermissionTip;
    private TextView newsNoPermissionTip;
    private LinearLayout quoteLayout;

    /**
     * Decides whether the quote and news pages show data or the no-permission tip; false until
     * showDetailResult runs.
     */
    private boolean hasRight;

    /**
     * Intent extras: mvid goes to the controller and to the subscribe calls, and mvName is the
     * title until a detail result replaces it.
     */
    @Extra("mvid")
    String mvid;

    @Extra("mvName")
    String mvName;
    private SpotDetail spotDetail;

    private List<SpotBodyItem> quoteBody;
    private List<SpotNews> newsList;
    private List<SpotListItem> supplyItems;
    private List<SpotListItem> corpItems;

    private QuoteAdapter quoteAdapter;
    private NewsAdapter newsAdapter;
    private SupplyAdapter supplyAdapter;
    private CorpAdapter corpAdapter;
    /**
     * Current subscription state; it picks the button label and decides whether a click subscribes
     * or unsubscribes.
     */
    private boolean subscribed;

    @AfterViews
    public final void initViews() {
        titleText.setText(mvName);
        spotController.setMvid(mvid);

        // Created here rather than at declaration, so setSupplyList, setCorpList and the supply
        // and corp visibility checks must not run before initViews.
        supplyItems = new ArrayList<SpotListItem>();
        corpItems = new ArrayList<SpotListItem>();

        // The add order fixes the page indexes at quote 0, news 1, supply 2, corp 3; showDetailResult
        // relies on 2 being the supply page.
        List<View> views = new ArrayList<View>();
        LayoutInflater inflater = getLayoutInflater();
        View quoteView = inflater.inflate(R.layout.spot_list_quote_layout, null);
        View newsView = inflater.inflate(R.layout.spot_list_news_layout, null);
        View supplyView = inflater.inflate(R.layout.spot_list_supply_layout, null);
        View corpView = inflater.inflate(R.layout.spot_list_corp_layout, null);

        quoteListView = (ListView) quoteView.findViewById(R.id.quote_listview);
        quoteLayout = (LinearLayout) quoteView.findViewById(R.id.spot_list_quote_layout);
        quoteNoPermissionTip = (TextView) quoteView.findViewById(R.id.no_permission_tip);

        newsListView = (ListView) newsView.findViewById(R.id.news_listview);
        newsNoPermissionTip = (TextView) newsView.findViewById(R.id.no_permission_tip);
        supplyListView = (ListView) supplyView.findViewById(R.id.supply_listview);
        corpListView = (ListView) corpView.findViewById(R.id.corp_listview);

        views.add(quoteView);
        views.add(newsView);
        views.add(supplyView);
        views.add(corpView);

        viewPager.setAdapter(new SpotPagerAdapter(views));
        // bind indicator and viewpager
        titleIndicator.setViewPager(viewPager);
        titleIndicator.setPageChangeListener(itemClickListener);
        quoteListView.setOnItemClickListener(itemClickListener);
        newsListView.setOnItemClickListener(itemClickListener);
        corpListView.setOnItemClickListener(itemClickListener);
        supplyListView.setOnItemClickListener(itemClickListener);

        // Starts on the quote page and asks the controller for quote data right away.
        titleIndicator.setCurrentTab(0);

        spotController.loadQuote();

    }

    /**
     * The type of results.getData() depends on hasRight. When access is denied it is a list of
     * SpotSupply, which is shown while the pager moves to the supply page at index 2. When access
     * is allowed it is a SpotDetail, which fills the quote page. The button is refreshed first
     * from the subscribed flag of the same result.
     */
    public final void showDetailResult(SpotDetailResult results) {
        hasRight = results.isHasRight();
        subscribed = results.isSubscribed();
        updateSubscribeButton();

        if (!hasRight) {
            List<SpotSupply> supplies = (List<SpotSupply>)results.getData();
            setSupplyList(supplies);
            titleIndicator.setCurrentTab(2);
        } else {
            SpotDetail spotDetail = (SpotDetail)results.getData();
            quoteLayout.setVisibility(View.VISIBLE);
            setSpotDetail(spotDetail);
        }
    }

    private void updateSubscribeButton() {
        Resources resources = getResources();

        String text;
        Drawable leftDrawable;
        // When not subscribed, the first label shows with spot_list_bottom_add2; when subscribed,
        // the second label shows with spot_list_bottom_add.
        if (!subscribed) {
            text = "加为自选";
            leftDrawable = resources.getDrawable(R.drawable.spot_list_bottom_add2);
        } else {
            text = "取消自选";
            leftDrawable = resources.getDrawable(R.drawable.spot_list_bottom_add);
        }

        addPushButton.setText(text);

        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first, or the icon would not appear.
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        addPushButton.setCompoundDrawables(leftDrawable, null, null, null);
    }

    /**
     * A null detail is still stored but leaves the quote page as it was.
     */
    private void setSpotDetail(SpotDetail detail) {
        this.spotDetail = detail;
        if (spotDetail != null) {
            List<String> head = spotDetail.getHead();
            if (head != null && !head.isEmpty()) {
                TextView view;
                // at most six header columns, their view ids follow one another
                for (int i = 0; i < head.size() && i <=5; i++) {
                    // Empty entries are skipped and leave their column untouched: for a head of A,
                    // empty, C only quote_1 and quote_3 get text, and entries past the sixth are
                    // never reached.
                    if (!StringUtils.isEmpty(head.get(i))) {
                        int id = R.id.quote_1 + i;
                        view = ((TextView) quoteLayout.findViewById(id));
                        view.setText(head.get(i));
                        view.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Once quoteBody is non-null, updateQuoteVisibility no longer asks for quotes again.
            quoteBody = spotDetail.getBody();

            quoteAdapter = new QuoteAdapter(this, quoteBody);

            quoteListView.setAdapter(quoteAdapter);

            // The detail name replaces the mvName title set in initViews.
            titleText.setText(spotDetail.getName());
        }
    }

    /**
     * Each call replaces the adapter instead of updating the old one; a null or empty list makes
     * the next updateNewsVisibility request news again.
     */
    public final void setNewsList(List<SpotNews> data) {
        this.newsList = data;
        newsAdapter = new NewsAdapter(this, data);
        newsListView.setAdapter(newsAdapter);
    }

    public final void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
        updateSubscribeButton();
    }

    /**
     * Rebuilds supplyItems in place, so callers of getSupplyItems share the same list. A null or
     * empty input adds one TYPE_MORE placeholder carrying the no-data text, so the list is never
     * empty afterwards and updateSupplyVisibility will not reload it. Three supplies give three
     * TYPE_SUPPLY items and no placeholder.
     */
    public final void setSupplyList(List<SpotSupply> data) {
        supplyItems.clear();

        SpotListItem listItem = new SpotListItem();
        listItem.setType(SpotItemType.TYPE_MORE);

        if (!ListUtils.isEmpty(data)) {
            for (SpotSupply supply : data) {
                SpotListItem item = new SpotListItem();
                item.setType(SpotItemType.TYPE_SUPPLY);
                item.setValue(supply);
                supplyItems.add(item);
            }
        } else {
            listItem.setValue("暂无数据");
           supplyItems.add(listItem);
        }

        supplyAdapter = new SupplyAdapter(this, supplyItems);
        supplyListView.setAdapter(supplyAdapter);
    }

    /**
     * Follows the same steps as setSupplyList, with TYPE_CORP items and the same no-data
     * placeholder.
     */
    public final void setCorpList(List<SpotCorp> data) {
        corpItems.clear();

        SpotListItem listItem = new SpotListItem();
        listItem.setType(SpotItemType.TYPE_MORE);

        if (!ListUtils.isEmpty(data)) {
            for (SpotCorp corp : data) {
                SpotListItem item = new SpotListItem();
                item.setType(SpotItemType.TYPE_CORP);
                item.setValue(corp);
                corpItems.add(item);
            }
        } else {
            listItem.setValue("暂无数据");
            corpItems.add(listItem);
        }


        corpAdapter = new CorpAdapter(this, corpItems);
        corpListView.setAdapter(corpAdapter);
    }

    @Click(R.id.add_push_btn)
    public final void onSubscribeClick() {
        if (!subscribed) {
            spotController.subscribe(mvid);
        } else {
            spotController.unsubscribe(mvid);
        }
        // The button stays disabled until enableSubscribeButton runs; nothing else in this class
        // turns it back on.
        addPushButton.setEnabled(false);
    }

    /**
     * Called when the quote page is shown. With access it loads quotes only if none have been set;
     * without access it hides the page behind the tip.
     */
    public final void updateQuoteVisibility() {
        if (!hasRight) {
            quoteNoPermissionTip.setVisibility(View.VISIBLE);
            quoteLayout.setVisibility(View.GONE);
        } else {
            quoteNoPermissionTip.setVisibility(View.GONE);
            quoteLayout.setVisibility(View.VISIBLE);
            if (quoteBody == null) {
                spotController.loadQuote();
            }
        }
    }

    /**
     * Unlike quotes, news loads again whenever the list is null or empty.
     */
    public final void updateNewsVisibility() {
        if (!hasRight) {
            newsNoPermissionTip.setVisibility(View.VISIBLE);
            newsListView.setVisibility(View.GONE);
        } else {
            newsNoPermissionTip.setVisibility(View.GONE);
            newsListView.setVisibility(View.VISIBLE);
            if (ListUtils.isEmpty(newsList)) {
                spotController.loadNews();
            }
        }
    }

    /**
     * The supply and corp pages have no permission check. They load only while their list is
     * empty, which no longer holds after a set call because of the placeholder.
     */
    public final void updateSupplyVisibility() {
        if (supplyItems.isEmpty()) {
            spotController.loadSupply();
        }
    }

    public final void updateCorpVisibility() {
        if (corpItems.isEmpty()) {
            spotController.loadCorp();
        }
    }

    public final void enableSubscribeButton() {
        addPushButton.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the controller along with the activity.
        spotController.release();
    }

    public final List<SpotBodyItem> getQuoteBody() {
        return quoteBody;
    }

    public final List<SpotNews> getNewsList() {
        return newsList;
    }

    /**
     * Returns the live list, not a copy; the next setSupplyList call clears it.
     */
    public final List<SpotListItem> getSupplyItems() {
        return supplyItems;
    }

    public final List<SpotListItem> getCorpItems() {
        return corpItems;
    }


    public final boolean isSubscribed() {
        return this.subscribed;
    }
}
