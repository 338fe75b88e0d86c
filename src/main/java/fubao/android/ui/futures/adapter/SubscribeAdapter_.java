package fubao.android.ui.futures.adapter;

import android.content.Context;

/**
 * AndroidAnnotations-style subclass of SubscribeAdapter: a new bean per call, with the root
 * context injected.
 */
public final class SubscribeAdapter_ extends SubscribeAdapter {

    private Context context_;

    private SubscribeAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static SubscribeAdapter_ getInstance_(Context context) {
        return new SubscribeAdapter_(context);
    }

    private void init_() {
        context = context_;
    }
}
