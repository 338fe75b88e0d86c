package fubao.android.ui.futures.service;

import android.content.Context;

/**
 * Plays the generated WarmService_ role: a new bean per call, with the root context injected.
 */
public final class WarmServiceFactory extends WarmService {

    private Context context_;

    private WarmServiceFactory(Context context) {
        context_ = context;
        init_();
    }

    public static WarmServiceFactory getInstance_(Context context) {
        return new WarmServiceFactory(context);
    }

    private void init_() {
        context = context_;
    }
}
