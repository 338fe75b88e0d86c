/*
 * Fragment subclass that wires the change-password screen onto ChangePswBase. init_ runs before
 * the base onCreate, with this fragment's notifier swapped in around that call. It loads two error
 * strings, a title string and the user service helper. onCreateView provides the root view that
 * findViewById searches. onViewCreated fires onViewChanged, which binds the old and new password
 * inputs. It also attaches the submit click listener and a show-password checked listener, then
 * binds the helper to this fragment. onResult posts to the main thread, and submitInBackground
 * queues a task on the background executor.
 */
package fubao.android.ui.users;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import fubao.android.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserChangePswFragment_ extends ChangePswBase implements HasViews, OnViewChangedListener {
    
    /**
     * Stays null until onCreateView, and findViewById returns null for every id until then.
     */
    private View rootView;
    
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
    
    private Handler handler_ = new Handler(Looper.getMainLooper());
    
    @Override
    public final void onResult(String phone, boolean result, String msg) {
        // The result is handed to the UI thread through the main-looper handler.
        handler_.post(new ChangePswResultRunnable(this, phone, result, msg));
    }
    
    @Override
    public final void submitInBackground(String firstValue, String secondValue) {
        // Two empty strings precede the old and new values passed to the task.
        BackgroundExecutor.execute(new ChangePswSubmitTask(this, "", "", firstValue, secondValue));
    }
    
    @Override
    public final View findViewById(int id) {
        return (rootView == null)?null:rootView.findViewById(id);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Strings and helper must exist before the base onCreate, so init_ runs first.
        this.init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    
    private void init_(Bundle savedInstanceState) {
        // getActivity is non-null at this point because onCreate runs after the fragment is
        // attached.
        Resources resources_ = getActivity().getResources();
        smsErrorMessage2 = resources_.getString(R.string.user_sms_error2);
        smsErrorMessage = resources_.getString(R.string.user_sms_error);
        titleBar = resources_.getString(R.string.user_change_user_psw_titlebar);
        userServiceHelper = fubao.android.ui.users.service.UserServiceHelper_.getInstance_(getActivity());
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the base class supplies no view.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.user_change_psw_layout, container, false);
        }
        return rootView;
    }
    
    @Override
    public void onViewChanged(HasViews hasViews) {
        newPasswordInput = ((EditText) hasViews.findViewById(R.id.new_psw_edit));
        oldPasswordInput = ((EditText) hasViews.findViewById(R.id.old_psw_edit));
        {
            View view = hasViews.findViewById(R.id.change_user_psw_bt);
            if (view != null) {
                view.setOnClickListener(new ChangePswClickListener(this));
            }
        }
        {
            // The show-password control is cast to CompoundButton so it can take a checked-change
            // listener. A missing view is skipped.
            CompoundButton compoundButton = (CompoundButton) hasViews.findViewById(R.id.show_psw_checkbox);
            if (compoundButton != null) {
                compoundButton.setOnCheckedChangeListener(new ShowPswCheckedListener(this));
            }
        }
        // The helper is bound only after the inputs and listeners are in place, so any callback it
        // makes finds bound views.
        userServiceHelper.bind(this);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notification comes after the base onViewCreated, when rootView is already available
        // to findViewById.
        notifier.notifyViewChanged(this);
    }
}
