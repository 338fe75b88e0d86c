/*
 * One shared, lock-guarded list in which the last entry is the fragment that resumed most
 * recently.
 */
package fubao.android.commons;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The content fragments in the order they were shown. A fragment pushes itself when it resumes and
 * removes itself when it pauses, so peek() gives the one on screen (the main screen asks it on a
 * back press).
 */
public final class FragmentStack {

	private static final FragmentStack instance = new FragmentStack();

	private final List<Fragment> fragments = new ArrayList<Fragment>();

	private FragmentStack() {
	}

	public static FragmentStack getInstance() {
		return instance;
	}

	// Moves the fragment to the top.
	public synchronized void push(Fragment fragment) {
		// Removing first means a fragment appears at most once, and pushing a fragment already
		// listed moves it to the end.
		fragments.remove(fragment);
		fragments.add(fragment);
	}

	public synchronized void remove(Fragment fragment) {
		// A fragment that is not in the list is left as it is.
		fragments.remove(fragment);
	}

	// Null when no fragment is shown.
	public synchronized Fragment peek() {
		return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
	}
}
