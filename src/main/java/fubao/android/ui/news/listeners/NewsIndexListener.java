/*
 * Handles the news tab's actions and texts on behalf of a NewsFragment, which setFragment must
 * supply before any click arrives, because every handler calls straight into it. Clicks from the
 * small listener classes arrive in onMoreVarietyClick, onSearchClick and onRetryClick. setupLabels
 * gives the pull-to-refresh list its texts for both ends. showAd reads the config from
 * AdConfigProvider and shows or hides the ad image for one variety.
 */
package fubao.android.ui.news.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import fubao.android.R;
import fubao.android.commons.ActivityClasses;
import fubao.android.d.ImageLoader;
import fubao.android.model.ad.AdConfig;
import fubao.android.model.ad.AdItem;
import fubao.android.ui.news.NewsFragment;
import fubao.android.ui.news.config.AdConfigProvider;
import fubao.android.util.StringUtils;
import fubao.android.util.ToastUtils;

import java.util.Map;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

/**
 * 资讯首页的点击（更多品种、搜索、重试、搜索框焦点）、列表的下拉文字、无权限等提示文字和首页广告。
 */
@EBean
public class NewsIndexListener {

    @StringRes(R.string.release_to_load)
    String releaseToLoadText;
    @StringRes(R.string.release_to_refresh)
    String releaseToRefreshText;
    @StringRes(R.string.news_check_noright)
    String noRightText;
    @StringRes(R.string.loading)
    String loadingText;
    @StringRes(R.string.pull_tips)
    String pullTipsText;
    @StringRes(R.string.pull_to_load)
    String pullToLoadText;
    @StringRes(R.string.news_search_tips)
    String searchTipsText;
    @StringRes(R.string.refreshing)
    String refreshingText;
    @StringRes(R.string.pull_to_refresh)
    String pullToRefreshText;

    @RootContext
    Context viewContext;

    @Bean
    AdConfigProvider adConfigLoader;

    @ViewById(R.id.ad_image)
    ImageView adImage;

    private NewsFragment fragment;

    public void setFragment(NewsFragment fragment) {
        this.fragment = fragment;
    }

    public void onMoreVarietyClick() {
        fragment.toggleMoreVarieties();
    }

    /**
     * 先打开搜索框，打开后按关键字搜索
     */
    public void onSearchClick() {
        // The first tap only opens the box; a search needs a second tap with text entered.
        if (!fragment.isSearchShown()) {
            fragment.showSearch();
            return;
        }
        String keyword = fragment.getSearchInput();
        // An empty keyword shows a hint toast instead of searching.
        if (StringUtils.isEmpty(keyword)) {
            ToastUtils.show(viewContext, searchTipsText, Toast.LENGTH_SHORT);
            return;
        }
        fragment.search(keyword);
    }

    public void onRetryClick() {
        fragment.reload();
    }

    /**
     * 键盘跟随搜索框的焦点
     */
    public void onSearchFocusChange(View view, boolean hasFocus) {
        InputMethodManager imm = (InputMethodManager) viewContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (hasFocus) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void setupLabels(PullToRefreshBase<?> listView) {
        // The (true, false) proxy covers only the top layout used for pull-down refresh; the
        // (false, true) proxy below covers only the bottom layout used for loading more.
        ILoadingLayout start = listView.getLoadingLayoutProxy(true, false);
        start.setPullLabel(pullToRefreshText);
        start.setReleaseLabel(releaseToRefreshText);
        start.setRefreshingLabel(refreshingText);
        // Only the top layout gets a last-updated label.
        start.setLastUpdatedLabel(pullTipsText);
        ILoadingLayout end = listView.getLoadingLayoutProxy(false, true);
        end.setPullLabel(pullToLoadText);
        end.setReleaseLabel(releaseToLoadText);
        end.setRefreshingLabel(loadingText);
    }

    public String getLoadingText() {
        return loadingText;
    }

    public String getNoRightText() {
        return noRightText;
    }

    /**
     * 品种的广告（配置 otherAds 中的 "niad" + 品种编号），没有时隐藏
     */
    public void showAd(int varId) {
        AdItem item = null;
        // Example: variety 5 is looked up as "niad5" in otherAds. A missing config, map or entry,
        // or an empty image address, all lead to the hidden branch.
        AdConfig config = adConfigLoader.getAdConfig();
        if (config != null && config.getConfig() != null) {
            Map<String, AdItem> ads = config.getConfig().get("otherAds");
            if (ads != null) {
                item = ads.get("niad" + varId);
            }
        }
        if (item == null || StringUtils.isEmpty(item.getImgUrl())) {
            adImage.setVisibility(View.GONE);
            // The old click target is dropped so that a hidden image cannot open a previous
            // variety's link.
            adImage.setOnClickListener(null);
            return;
        }
        adImage.setVisibility(View.VISIBLE);
        ImageLoader.display(adImage, item.getImgUrl());
        // Captured per call, so each displayed ad opens its own link; an empty link makes a tap do
        // nothing.
        final String link = item.getLinkUrl();
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.isEmpty(link)) {
                    viewContext.startActivity(new Intent(viewContext, ActivityClasses.webViewActivity).putExtra("toUrl", link));
                }
            }
        });
    }
}
