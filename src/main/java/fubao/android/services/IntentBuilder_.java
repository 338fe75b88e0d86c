/*
 * Both constructors target FBService_, and the parent builder turns them into the start or stop
 * intent.
 */
package fubao.android.services;

import android.content.Context;
import android.support.v4.app.Fragment;

import org.androidannotations.api.builder.ServiceIntentBuilder;

// Builds the intent that starts or stops FBService_ (FBService_.intent(...).start()).
public class IntentBuilder_ extends ServiceIntentBuilder<IntentBuilder_> {

	public IntentBuilder_(Context context) {
		super(context, FBService_.class);
	}

	public IntentBuilder_(Fragment fragment) {
		// Takes the fragment's activity, so the fragment must be attached; otherwise getActivity
		// is null.
		super(fragment.getActivity(), FBService_.class);
	}
}
