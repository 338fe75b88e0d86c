/*
 * Shows one AdItem as a settings row. The image is loaded into the row's view each time the row is
 * bound. A tap opens the ad's link in the web screen.
 */
package fubao.android.ui.more.Preference;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.view.View;
import android.widget.ImageView;

import fubao.android.R;
import fubao.android.commons.WebPages;
import fubao.android.d.ImageLoader;
import fubao.android.model.ad.AdItem;

/**
 * 设置页的广告行：显示广告图片，点击打开广告链接。
 */
public class ImagePreference extends Preference {

	private final AdItem adItem;

	public ImagePreference(Context context, AdItem adItem) {
		super(context);
		this.adItem = adItem;
		setLayoutResource(R.layout.ad_layout);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		// Runs on every bind, so a recycled row view shows this ad's image again.
		ImageLoader.display((ImageView) view.findViewById(R.id.more_ad_image), adItem.getImgUrl());
	}

	@Override
	protected void onClick() {
		// The link goes to the web screen as the extra toUrl.
		getContext().startActivity(new Intent(getContext(), WebPages.webActivity).putExtra("toUrl", adItem.getLinkUrl()));
	}
}
