/*
 * Builds a DateTouchListener and sets its activity field directly; the context must be a
 * FutureChartActivity, or the cast throws ClassCastException.
 */
package fubao.android.ui.futures.listener;

import android.content.Context;

import fubao.android.ui.futures.FutureChartActivity;

public final class DateTouchListenerFactory {

    private DateTouchListenerFactory() {
    }

    public static DateTouchListener create(Context context) {
        DateTouchListener listener = new DateTouchListener();
        listener.activity = (FutureChartActivity) context;
        return listener;
    }
}
