/*
 * Creates MoreManager beans outside AndroidAnnotations injection by setting the context field
 * directly; each getInstance call returns a new bean.
 */
package fubao.android.ui.more.manager;

import android.content.Context;

/**
 * The generated-style bean class of MoreManager: a new bean per call, with the root context set.
 */
public final class MoreManagerFactory extends MoreManager {

	private MoreManagerFactory(Context context) {
		this.context = context;
	}

	public static MoreManagerFactory getInstance(Context context) {
		return new MoreManagerFactory(context);
	}
}
