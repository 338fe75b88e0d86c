/*
 * Callback from PreferenceListFragment, made once the inflated screen is bound to its list.
 */
package fubao.android.ui.more.Preference;

import android.preference.PreferenceScreen;

/**
 * Told by PreferenceListFragment once the screen inflated from xmlId is shown in its list.
 */
public interface PreferenceLoadListener {

	void onPreferencesLoaded(PreferenceScreen screen, int xmlId);
}
