// Stand-in for the sticky-list-headers library (com.emilsjolander.components.stickylistheaders).
package com.emilsjolander.components.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/** The adapter of a StickyListHeadersListView: items of one section are adjacent and share a header id. */
public interface StickyListHeadersAdapter extends ListAdapter {

	View getHeaderView(int position, View convertView, ViewGroup parent);

	long getHeaderId(int position);
}
