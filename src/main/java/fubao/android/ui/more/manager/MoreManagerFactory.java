package fubao.android.ui.more.manager;

import android.content.Context;

/**
 * Plays the generated MoreManager_ role: a new bean per call, with the root context injected.
 */
public final class MoreManagerFactory extends MoreManager {

	private Context context_;

	private MoreManagerFactory(Context context) {
		context_ = context;
		init_();
	}

	public static MoreManagerFactory getInstance(Context context) {
		return new MoreManagerFactory(context);
	}

	private void init_() {
		context = context_;
	}
}
