/*
 * Builds a FuturesDataLoader and sets its context field directly; attach must still be called with
 * the screen before any request.
 */
package fubao.android.ui.futures.loader;

import android.content.Context;

public final class FuturesDataLoaderFactory {

    private FuturesDataLoaderFactory() {
    }

    public static FuturesDataLoader create(Context context) {
        FuturesDataLoader loader = new FuturesDataLoader();
        loader.context = context;
        return loader;
    }
}
