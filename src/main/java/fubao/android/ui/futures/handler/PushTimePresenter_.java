package fubao.android.ui.futures.handler;

import android.content.Context;

/**
 * AndroidAnnotations-style subclass of PushTimePresenter: a new bean per call, with the root
 * context injected.
 */
public final class PushTimePresenter_ extends PushTimePresenter {

    private Context context_;

    private PushTimePresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static PushTimePresenter_ getInstance_(Context context) {
        return new PushTimePresenter_(context);
    }

    private void init_() {
        context = context_;
    }
}
