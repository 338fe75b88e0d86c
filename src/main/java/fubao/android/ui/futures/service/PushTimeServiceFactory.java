package fubao.android.ui.futures.service;

import android.content.Context;

/**
 * Plays the generated PushTimeService_ role: a new bean per call, with the root context injected.
 */
public final class PushTimeServiceFactory extends PushTimeService {

    private Context context_;

    private PushTimeServiceFactory(Context context) {
        context_ = context;
        init_();
    }

    public static PushTimeServiceFactory getInstance_(Context context) {
        return new PushTimeServiceFactory(context);
    }

    private void init_() {
        context = context_;
    }
}
