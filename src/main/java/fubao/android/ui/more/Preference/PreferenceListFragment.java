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
import fubao.android.util.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * A support Fragment showing the preferences of R.xml.more_preference in a list (support-v4 has no
 * PreferenceFragment). The screen is inflated by the platform's PreferenceManager, whose
 * constructor and inflateFromResource are not public API, so they are reached by reflection as the
 * platform's own PreferenceFragment reaches them. Once shown, the listener gets the screen.
 *
 * Clicks of the XML preferences reach the listener too: a plain preference without an intent gets
 * the listener as its click listener, a checkbox preference gets it as its change listener (its
 * value is still saved in the default SharedPreferences), and a preference with an intent starts
 * that intent.
 */
public class PreferenceListFragment extends Fragment {

	private static final int FIRST_REQUEST_CODE = 100;

	private final int xmlId = R.xml.more_preference;

	private PreferenceLoadListener loadListener;
	private PreferenceManager preferenceManager;
	private PreferenceScreen preferenceScreen;
	private ListView listView;

	/**
	 * Used when the fragment is restored; the listener is then the activity.
	 */
	public PreferenceListFragment() {
	}

	public PreferenceListFragment(PreferenceLoadListener listener) {
		this.loadListener = listener;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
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
		listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return listView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		preferenceScreen = inflatePreferences(getActivity());
		if (preferenceScreen != null) {
			preferenceScreen.bind(listView);
			connectListeners(preferenceScreen);
		}
		if (loadListener != null) {
			loadListener.onPreferencesLoaded(preferenceScreen, xmlId);
		}
	}

	public PreferenceScreen getPreferenceScreen() {
		return preferenceScreen;
	}

	private PreferenceScreen inflatePreferences(Activity activity) {
		try {
			if (preferenceManager == null) {
				Constructor<PreferenceManager> constructor = PreferenceManager.class
						.getDeclaredConstructor(Activity.class, int.class);
				constructor.setAccessible(true);
				preferenceManager = constructor.newInstance(activity, FIRST_REQUEST_CODE);
			}
			Method inflate = PreferenceManager.class.getDeclaredMethod("inflateFromResource",
					Context.class, int.class, PreferenceScreen.class);
			inflate.setAccessible(true);
			return (PreferenceScreen) inflate.invoke(preferenceManager, activity, xmlId, null);
		} catch (Exception e) {
			Logger.error("载入设置列表出错了", e);
			return null;
		}
	}

	private void connectListeners(PreferenceGroup group) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference preference = group.getPreference(i);
			if (preference instanceof PreferenceGroup && !(preference instanceof PreferenceScreen)) {
				connectListeners((PreferenceGroup) preference);
			} else if (preference instanceof TwoStatePreference) {
				if (loadListener instanceof Preference.OnPreferenceChangeListener) {
					preference.setOnPreferenceChangeListener((Preference.OnPreferenceChangeListener) loadListener);
				}
			} else if (preference.getIntent() == null && preference.getKey() != null
					&& preference.getOnPreferenceClickListener() == null
					&& loadListener instanceof Preference.OnPreferenceClickListener) {
				preference.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) loadListener);
			}
		}
	}

	@Override
	public void onDestroyView() {
		listView = null;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		if (preferenceManager != null) {
			// Lets the manager close what its preferences opened (dialogs of nested screens).
			try {
				Method destroy = PreferenceManager.class.getDeclaredMethod("dispatchActivityDestroy");
				destroy.setAccessible(true);
				destroy.invoke(preferenceManager);
			} catch (Exception e) {
				Logger.warn("关闭设置列表时出错了:" + e);
			}
		}
		preferenceManager = null;
		preferenceScreen = null;
		super.onDestroy();
	}
}
