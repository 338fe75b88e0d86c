/*
 * Builds WarmService beans outside injection: getInstance_ returns a new instance on every call
 * with its context field set, so nothing is shared.
 */
package fubao.android.ui.futures.service;

import android.content.Context;

/**
 * The generated-style bean class of WarmService: a new bean per call, with the root context set.
 */
public final class WarmServiceFactory extends WarmService {

    private WarmServiceFactory(Context context) {
        this.context = context;
    }

    public static WarmServiceFactory getInstance_(Context context) {
        return new WarmServiceFactory(context);
    }
}
