/*
 * Builds AlarmPresenter beans outside injection: getInstance_ returns a new instance on every call
 * with its context field set, so no instance is shared.
 */
package fubao.android.ui.futures.presenter;

import android.content.Context;

/**
 * The generated-style bean class of AlarmPresenter: a new bean per call, with the root context set.
 */
public final class AlarmPresenter_ extends AlarmPresenter {

    private AlarmPresenter_(Context context) {
        this.context = context;
    }

    public static AlarmPresenter_ getInstance_(Context context) {
        return new AlarmPresenter_(context);
    }
}
