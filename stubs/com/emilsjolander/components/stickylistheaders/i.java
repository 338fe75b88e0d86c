// Stand-in for the sticky-list-headers library (com.emilsjolander.components.stickylistheaders) of
// the app's obfuscated build: written from the app's calls, only the members it uses.
package com.emilsjolander.components.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * The adapter of a StickyListHeadersListView (obfuscated name): a list adapter whose items belong to
 * sections. Items of one section are next to each other and share a header id.
 */
public interface i extends ListAdapter {

	/** The header view of the section the item at {@code position} belongs to. */
	View getHeaderView(int position, View convertView, ViewGroup parent);

	/** The id of the section of the item at {@code position}. */
	long getHeaderId(int position);
}
