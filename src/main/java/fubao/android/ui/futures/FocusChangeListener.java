/*
 * Forwards focus changes of the board's search box to the fragment's onSearchFocusChange, passing
 * the view and flag unchanged.
 */
package fubao.android.ui.futures;

import android.view.View;

/**
 * 期货看板搜索框的焦点变化。
 */
class FocusChangeListener implements View.OnFocusChangeListener {

    private final FutureIndexNewFragment_ fragment;

    FocusChangeListener(FutureIndexNewFragment_ fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        fragment.onSearchFocusChange(v, hasFocus);
    }
}
