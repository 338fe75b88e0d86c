/*
 * getInstance_ makes a new object on every call, not a shared one, and sets the given context as
 * the one the inherited actions use.
 */
package fubao.android.services;

import android.content.Context;

// The generated form of the SocketActions bean (FBService_ gets its actions here).
public final class ScrollThread extends SocketActions {

	private ScrollThread(Context context) {
		init_(context);
	}

	public static ScrollThread getInstance_(Context context) {
		return new ScrollThread(context);
	}

	private void init_(Context context) {
		this.context = context;
	}
}
