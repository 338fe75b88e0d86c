// Stand-in for React Native's ReactActivity (com.facebook.react): the activity that hosts the
// JavaScript screens. No JavaScript host runs here; it is a plain activity.
package com.facebook.react;

import android.app.Activity;

public class ReactActivity extends Activity {
}
