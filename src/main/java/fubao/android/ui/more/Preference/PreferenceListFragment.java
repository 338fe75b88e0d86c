/*
 * Hosts a preference screen inside a support Fragment. onCreateView makes a plain ListView.
 * onActivityCreated inflates R.xml.more_preference, binds the screen to that list, connects the
 * listeners and then tells the PreferenceLoadListener. When the screen has the matching items, the
 * listener is cast to both OnPreferenceClickListener and OnPreferenceChangeListener, so it must
 * implement both.
 */
package fubao.android.ui.more.Preference;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.TwoStatePreference;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import fubao.android.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * A support Fragment showing the preferences of R.xml.more_preference in a list (support-v4 has no
 * PreferenceFragment). PreferenceManager's constructor and inflateFromResource are not public API,
 * so they are reached by reflection as the platform's PreferenceFragment reaches them. Once shown,
 * the listener gets the screen. XML preferences without an intent get the listener as their click
 * listener, checkboxes as their change listener (their value is still saved).
 */
public class PreferenceListFragment extends Fragment {

	/**
	 * Passed to the hidden PreferenceManager constructor together with the activity.
	 */
	private static final int FIRST_REQUEST_CODE = 100;

	private final int xmlId = R.xml.more_preference;

	private PreferenceLoadListener loadListener;
	private ListView listView;

	/** Used when the fragment is restored; the listener is then the activity. */
	public PreferenceListFragment() {
	}

	public PreferenceListFragment(PreferenceLoadListener listener) {
		this.loadListener = listener;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// A listener given to the constructor takes precedence; otherwise an activity that
		// implements the interface is used, and with neither, loadListener stays null.
		if (loadListener == null && context instanceof PreferenceLoadListener) {
			loadListener = (PreferenceLoadListener) context;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = new ListView(getActivity());
		listView.setId(android.R.id.list);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setDivider(null);
		return listView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Needs both the activity and listView, so it runs here and not earlier.
		PreferenceScreen screen = inflatePreferences(getActivity());
		screen.bind(listView);
		// Listeners are connected after binding and before the callback, so the screen the
		// listener receives already reports its clicks and changes to it.
		connectListeners(screen);
		loadListener.onPreferencesLoaded(screen, xmlId);
	}

	private PreferenceScreen inflatePreferences(Activity activity) {
		try {
			// Looks up the non-public constructor and inflateFromResource by their exact parameter
			// types; if those types differ, the lookup throws, which ends in the exception below.
			Constructor<PreferenceManager> constructor = PreferenceManager.class
					.getDeclaredConstructor(Activity.class, int.class);
			constructor.setAccessible(true);
			Method inflate = PreferenceManager.class.getDeclaredMethod("inflateFromResource",
					Context.class, int.class, PreferenceScreen.class);
			inflate.setAccessible(true);
			return (PreferenceScreen) inflate.invoke(constructor.newInstance(activity, FIRST_REQUEST_CODE), activity,
					xmlId, null);
		} catch (Exception e) {
			// Any failure in the reflection becomes an unchecked exception, so the screen never
			// opens without its preferences.
			throw new IllegalStateException("载入设置列表出错了", e);
		}
	}

	private void connectListeners(PreferenceGroup group) {
		// Walks the tree depth first; groups are entered and get no listener themselves.
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference preference = group.getPreference(i);
			if (preference instanceof PreferenceGroup) {
				connectListeners((PreferenceGroup) preference);
			} else if (preference instanceof TwoStatePreference) {
				preference.setOnPreferenceChangeListener((Preference.OnPreferenceChangeListener) loadListener);
			} else if (preference.getIntent() == null) {
				preference.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) loadListener);
			}
		}
	}
}
