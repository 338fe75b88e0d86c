/*
 * Subclass that supplies FuturePushWarmActivity's contract extra, its WarmService and its view
 * fields, and fills the header with the contract's name, latest price and change. onCreate reads
 * "data" from the intent and gets the service from WarmServiceFactory before the parent runs, then
 * sets the layout. Each setContentView overload fires the notifier. onViewChanged binds the views,
 * attaches the click and check listeners, passes the activity to the service, loads saved settings
 * for the contract code and registers the touch listener on the three edit boxes.
 */
package fubao.android.ui.futures;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import fubao.android.R;
import fubao.android.model.futures.FutureContract;
import fubao.android.util.StringUtils;
import fubao.android.ui.futures.util.FutureFormatter;
import fubao.android.ui.futures.service.WarmServiceFactory;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FuturePushWarmActivity_ extends FuturePushWarmActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The extra and the service must be in place before the layout is set, because the
        // onViewChanged that setContentView triggers uses both.
        restoreWarmDataFromIntent();
        warmService = WarmServiceFactory.getInstance_(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.future_push_warm);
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

    private void restoreWarmDataFromIntent() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // A missing extra leaves warmData null; onViewChanged then shows placeholder header text
        // and submitSettings does nothing.
        if (extras != null && extras.containsKey("data")) {
            warmData = ((FutureContract) extras.getSerializable("data"));
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        upDownEdit = ((EditText) hasViews.findViewById(R.id.future_warm_edit_1));
        changeText = ((TextView) hasViews.findViewById(R.id.future_warm_zdf));
        priceDownCheck = ((CheckBox) hasViews.findViewById(R.id.future_warm_check_4));
        priceUpEdit = ((EditText) hasViews.findViewById(R.id.future_warm_edit_2));
        priceDownEdit = ((EditText) hasViews.findViewById(R.id.future_warm_edit_4));
        optionButton = ((Button) hasViews.findViewById(R.id.future_option));
        priceUpCheck = ((CheckBox) hasViews.findViewById(R.id.future_warm_check_2));
        upDownCheck = ((CheckBox) hasViews.findViewById(R.id.future_warm_check_1));
        nameText = ((TextView) hasViews.findViewById(R.id.future_warm_name));
        priceText = ((TextView) hasViews.findViewById(R.id.future_warm_price));
        View optionView = hasViews.findViewById(R.id.future_option);
        if (optionView != null) {
            // The submit button goes through WarmOptionClickListener, and each check box gets its
            // own listener class below.
            optionView.setOnClickListener(new WarmOptionClickListener(this));
        }
        CompoundButton priceDownButton = ((CompoundButton) hasViews.findViewById(R.id.future_warm_check_4));
        if (priceDownButton != null) {
            priceDownButton.setOnCheckedChangeListener(new WarmCheckListener(this));
        }
        CompoundButton priceUpButton = ((CompoundButton) hasViews.findViewById(R.id.future_warm_check_2));
        if (priceUpButton != null) {
            priceUpButton.setOnCheckedChangeListener(new WarmCheckListener2(this));
        }
        CompoundButton upDownButton = ((CompoundButton) hasViews.findViewById(R.id.future_warm_check_1));
        if (upDownButton != null) {
            upDownButton.setOnCheckedChangeListener(new WarmCheckListener1(this));
        }
        // The service gets the activity before any load is started.
        warmService.setActivity(this);
        if (warmData != null) {
            warmService.loadSettings(warmData.getCode());
            nameText.setText(warmData.getName());
            // The value returned for getUad decides which change label is chosen below.
            double dvalue = FutureFormatter.applyUpDownColor(warmData.getUad(), priceText);
            FutureFormatter.applyUpDownColor(warmData.getUad(), changeText);
            FutureFormatter.applyUpDownColor(warmData.getUad(), priceText);
            priceText.setText("最新价:" + warmData.getNew_());
            String change = warmData.getChange();
            // An empty or "-" change shows the combined label.
            // Positive keeps the text as is; negative drops the first character, e.g. "-1.25%"
            // shows as 1.25% after the label; zero leaves the view untouched.
            if (StringUtils.isEmpty(change) || "-".equals(change)) {
                changeText.setText("涨跌幅: " + change);
            } else if (dvalue > 0) {
                changeText.setText("涨幅:" + change);
            } else if (dvalue < 0) {
                changeText.setText("跌幅:" + change.substring(1, change.length()));
            }

        } else {
            // Without a contract, both header lines show placeholders and no settings are loaded.
            changeText.setText("涨跌幅: -");
            priceText.setText("最新价: -");
        }
        // Moves focus to the submit button at the end of binding, away from the edit boxes.
        optionButton.requestFocus();
        // Attached last; from now on the first touch on an edit box checks its box through
        // onTouch.
        upDownEdit.setOnTouchListener(this);
        priceUpEdit.setOnTouchListener(this);
        priceDownEdit.setOnTouchListener(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reads the extra again but does not refresh the header or settings until the views are
        // bound again.
        restoreWarmDataFromIntent();
    }
}
