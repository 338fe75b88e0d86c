package fubao.android.ui.more.Preference;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.widget.ImageView;

import fubao.android.R;
import fubao.android.app.AppConfig;
import fubao.android.commons.WebPages;
import fubao.android.model.ad.AdItem;
import fubao.android.util.Logger;
import fubao.android.util.StringUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 设置页的广告行：显示广告图片，点击打开广告链接。
 * The picture is fetched once, off the UI thread, and kept for later rebinds of the row.
 */
public class ImagePreference extends Preference {

	private final AdItem adItem;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private Bitmap image;
	private boolean loading;

	public ImagePreference(Context context, AdItem adItem) {
		super(context);
		this.adItem = adItem;
		setLayoutResource(R.layout.ad_layout);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		ImageView imageView = (ImageView) view.findViewById(R.id.more_ad_image);
		if (imageView == null) {
			return;
		}
		if (image != null) {
			imageView.setImageBitmap(image);
		} else {
			loadImage();
		}
	}

	@Override
	protected void onClick() {
		String link = adItem != null ? adItem.getLinkUrl() : null;
		if (StringUtils.isEmpty(link)) {
			return;
		}
		Intent intent = new Intent(getContext(), WebPages.webActivity);
		intent.putExtra("toUrl", toAbsoluteUrl(link));
		if (!(getContext() instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		getContext().startActivity(intent);
	}

	/**
	 * A path such as "/ad/more.png" is taken relative to the app's HTTP server.
	 */
	private String toAbsoluteUrl(String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		String base = AppConfig.getInstance(getContext()).getHttpUrl();
		return url.startsWith("/") ? base + url : base + "/" + url;
	}

	private void loadImage() {
		if (loading || adItem == null || StringUtils.isEmpty(adItem.getImgUrl())) {
			return;
		}
		loading = true;
		final String url = toAbsoluteUrl(adItem.getImgUrl());
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				HttpURLConnection connection = null;
				try {
					connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					InputStream in = connection.getInputStream();
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					Logger.warn("广告图片载入失败:" + url + " " + e);
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
				final Bitmap loaded = bitmap;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						loading = false;
						if (loaded != null) {
							image = loaded;
							// Rebinds the row, which now shows the picture.
							notifyChanged();
						}
					}
				});
			}
		}, "more-ad-image").start();
	}
}
