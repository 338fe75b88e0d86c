/*
 * Keeps the help page's two fragment classes as the generated subclasses to instantiate, with
 * feedback first.
 */
package fubao.android.commons;

import fubao.android.ui.more.AboutUsFragment_;
import fubao.android.ui.more.TicklingFragment_;

/**
 * The fragments of the help page: feedback and about.
 */
public final class FragmentPages {

	public static final Class<?> ticklingFragment = TicklingFragment_.class;
	public static final Class<?> aboutFragment = AboutUsFragment_.class;

	private FragmentPages() {
	}
}
