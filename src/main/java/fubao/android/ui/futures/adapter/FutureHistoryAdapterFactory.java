/*
 * Builds a FutureHistoryAdapter by hand and sets its context, which getView and getHeaderView need
 * before the list binds.
 */
package fubao.android.ui.futures.adapter;

import android.content.Context;

public final class FutureHistoryAdapterFactory {

    private FutureHistoryAdapterFactory() {
    }

    public static FutureHistoryAdapter create(Context context) {
        FutureHistoryAdapter adapter = new FutureHistoryAdapter();
        adapter.context = context;
        return adapter;
    }
}
