/*
 * Subclass that fills in the label extra and the two view fields for FuturePushTimeLableActivity.
 * onCreate reads "label" from the launching intent before the parent runs, then sets the layout.
 * Each setContentView overload fires the notifier, whose onViewChanged binds the edit text and
 * clear button, registers the activity as their click and text listener and fills the text from
 * label. setIntent reads the extra again when the activity gets a new intent.
 */
package fubao.android.ui.futures;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import fubao.android.R;
import fubao.android.util.StringUtils;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FuturePushTimeLableActivity_ extends FuturePushTimeLableActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Read before super.onCreate so that label is set when the layout is set and onViewChanged
        // copies it into the field.
        restoreLabelFromIntent();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.future_push_lable);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5 a first back press is turned into onBackPressed here.
        if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        editText = ((EditText) hasViews.findViewById(R.id.future_push_time_edit));
        deleteButton = ((ImageButton) hasViews.findViewById(R.id.future_push_time_imagedelete));
        // Listeners are added before setText, so the text set below passes through onTextChanged
        // and afterTextChanged and the clear button starts shown or hidden to match.
        deleteButton.setOnClickListener(this);
        editText.addTextChangedListener(this);

        // A null or empty label leaves the field empty.
        if (!StringUtils.isEmpty(label)) {
            editText.setText(label);
        } else {
            editText.setText("");
        }
    }

    private void restoreLabelFromIntent() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Without the extra, label keeps its current value, which is null unless set earlier.
        if (extras != null && extras.containsKey("label")) {
            label = extras.getString("label");
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Only the field is refreshed; the edit text is not rewritten until the views are bound
        // again.
        restoreLabelFromIntent();
    }
}
