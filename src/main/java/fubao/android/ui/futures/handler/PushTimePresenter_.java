/*
 * Builds PushTimePresenter beans by setting the context field directly; that context is used to
 * address the picker intents. A new presenter has no screen attached, so attach is still needed.
 */
package fubao.android.ui.futures.handler;

import android.content.Context;

/**
 * The generated-style bean class of PushTimePresenter: a new bean per call, with the root context set.
 */
public final class PushTimePresenter_ extends PushTimePresenter {

    private PushTimePresenter_(Context context) {
        this.context = context;
    }

    public static PushTimePresenter_ getInstance_(Context context) {
        return new PushTimePresenter_(context);
    }
}
