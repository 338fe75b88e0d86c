package fubao.android.ui.futures.adapter;

import android.content.Context;

/**
 * Creates the FutureHistoryAdapter bean of a screen, with that screen as its root context.
 */
public final class FutureHistoryAdapterFactory {

    private FutureHistoryAdapterFactory() {
    }

    public static FutureHistoryAdapter create(Context context) {
        FutureHistoryAdapter adapter = new FutureHistoryAdapter();
        adapter.context = context;
        return adapter;
    }
}
