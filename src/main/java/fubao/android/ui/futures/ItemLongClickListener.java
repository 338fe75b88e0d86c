/*
 * Passes a long press on a board row to the fragment by position and returns its answer, so a true
 * result consumes the press and no ordinary click follows.
 */
package fubao.android.ui.futures;

import android.view.View;
import android.widget.AdapterView;

/**
 * 长按期货看板的一行。
 */
class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

    private final FutureIndexNewFragment_ fragment;

    ItemLongClickListener(FutureIndexNewFragment_ fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return fragment.onListItemLongClick(position);
    }
}
