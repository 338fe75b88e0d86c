package fubao.android.ui.futures.presenter;

import android.content.Context;

/**
 * AndroidAnnotations-style subclass of SubscribePresenter: a new bean per call, with the root
 * context injected.
 */
public final class SubscribePresenter_ extends SubscribePresenter {

    private Context context_;

    private SubscribePresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static SubscribePresenter_ getInstance_(Context context) {
        return new SubscribePresenter_(context);
    }

    private void init_() {
        context = context_;
    }
}
