/*
 * Opens a list ad's link. A tap passes the link to the web view screen as the extra toUrl, unless
 * StringUtils.isEmpty rejects the link.
 */
package fubao.android.ui.news;

import android.content.Intent;
import android.view.View;

import fubao.android.commons.ActivityClasses;
import fubao.android.model.ad.AdItem;
import fubao.android.util.StringUtils;

/**
 * A tap on the list's ad opens its link in the web page screen; an ad without a link does nothing.
 */
class DataLoadThread implements View.OnClickListener {

    private final NewsListActivity_ activity;
    private final AdItem item;

    DataLoadThread(NewsListActivity_ activity, AdItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // A link that StringUtils.isEmpty rejects leaves the tap without effect.
        if (StringUtils.isEmpty(item.getLinkUrl())) {
            return;
        }
        activity.startActivity(new Intent(activity, ActivityClasses.webViewActivity).putExtra("toUrl", item.getLinkUrl()));
    }
}
