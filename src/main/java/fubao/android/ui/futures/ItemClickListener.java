/*
 * Passes a tap on a board row to the fragment as just its position; the clicked view and row id
 * are dropped.
 */
package fubao.android.ui.futures;

import android.view.View;
import android.widget.AdapterView;

/**
 * 点期货看板的一行。
 */
class ItemClickListener implements AdapterView.OnItemClickListener {

    private final FutureIndexNewFragment_ fragment;

    ItemClickListener(FutureIndexNewFragment_ fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.onListItemClick(position);
    }
}
