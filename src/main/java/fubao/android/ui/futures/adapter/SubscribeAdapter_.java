/*
 * Each getInstance_ call returns a separate adapter, so a screen must keep the one it binds. The
 * context passed in is the one states() casts to StatesProvider.
 */
package fubao.android.ui.futures.adapter;

import android.content.Context;

/**
 * The generated-style bean class of SubscribeAdapter: a new bean per call, with the root context set.
 */
public final class SubscribeAdapter_ extends SubscribeAdapter {

    private SubscribeAdapter_(Context context) {
        this.context = context;
    }

    public static SubscribeAdapter_ getInstance_(Context context) {
        return new SubscribeAdapter_(context);
    }
}
