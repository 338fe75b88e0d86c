/*
 * Builds SubscribePresenter beans outside injection: getInstance_ returns a new instance on every
 * call with its context field set, so nothing is shared.
 */
package fubao.android.ui.futures.presenter;

import android.content.Context;

/**
 * The generated-style bean class of SubscribePresenter: a new bean per call, with the root context set.
 */
public final class SubscribePresenter_ extends SubscribePresenter {

    private SubscribePresenter_(Context context) {
        this.context = context;
    }

    public static SubscribePresenter_ getInstance_(Context context) {
        return new SubscribePresenter_(context);
    }
}
