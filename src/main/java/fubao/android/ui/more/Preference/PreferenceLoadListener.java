package fubao.android.ui.more.Preference;

import android.preference.PreferenceScreen;

/**
 * Told by PreferenceListFragment once its preference screen is inflated and shown.
 */
public interface PreferenceLoadListener {

	/**
	 * @param screen the root of the preferences, already bound to the list
	 * @param xmlId  the XML resource the screen was inflated from
	 */
	void onPreferencesLoaded(PreferenceScreen screen, int xmlId);
}
