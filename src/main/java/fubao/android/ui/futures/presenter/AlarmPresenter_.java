package fubao.android.ui.futures.presenter;

import android.content.Context;

/**
 * AndroidAnnotations-style subclass of AlarmPresenter: a new bean per call, with the root context
 * injected.
 */
public final class AlarmPresenter_ extends AlarmPresenter {

    private Context context_;

    private AlarmPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static AlarmPresenter_ getInstance_(Context context) {
        return new AlarmPresenter_(context);
    }

    private void init_() {
        context = context_;
    }
}
