/*
 * Fragment subclass that wires the associated-account screen onto AssociatedAccountBase. onCreate
 * swaps in this fragment's notifier around the base onCreate and, before that, runs init_. init_
 * loads two error strings and the user service helper. onCreateView keeps the base view or
 * inflates the layout, and onViewCreated then fires onViewChanged. onViewChanged binds the two
 * inputs, attaches click listeners and calls initViews. onResult is posted to the main thread.
 * submitInBackground runs a task on the background executor.
 */
package fubao.android.ui.users;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import fubao.android.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserAssociatedAccountFragment_ extends AssociatedAccountBase implements HasViews, OnViewChangedListener {

    /**
     * Set in onCreateView. Until then findViewById returns null.
     */
    private View rootView;
    
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
    
    private Handler handler_ = new Handler(Looper.getMainLooper());
    
    @Override
    public final void onResult(String phone, boolean result, String msg) {
        // Results are posted to the main-looper handler, so the caller's thread never touches the
        // views.
        handler_.post(new AssociatedResultRunnable(this, phone, result, msg));
    }
    
    @Override
    public final void submitInBackground(String firstValue, String secondValue) {
        // The task gets two empty strings ahead of the two submitted values and runs off the UI
        // thread.
        BackgroundExecutor.execute(new AssociatedSubmitTask(this, "", "", firstValue, secondValue));
    }

    @Override
    public final View findViewById(int id) {
        // Lookups go through the fragment's own root view, not the activity's, so ids resolve only
        // inside this fragment's layout.
        return (rootView == null)?null:rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // init_ calls getActivity, which is available once onCreate is reached, and it runs before
        // the base onCreate sees the strings and helper.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getActivity().getResources();
        smsErrorMessage2 = resources_.getString(R.string.user_sms_error2);
        smsErrorMessage = resources_.getString(R.string.user_sms_error);
        userServiceHelper = fubao.android.ui.users.service.UserServiceHelper_.getInstance_(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may supply a view. When it returns null the layout is inflated with
        // attachToRoot false, because the fragment manager adds it to the container.
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView == null) {
            this.rootView = inflater.inflate(fubao.android.R.layout.user_associated_account_layout, container, false);
        }
        return this.rootView;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both inputs are bound before initViews runs, since that runs last and may read them.
        accountInput = ((EditText) hasViews.findViewById(R.id.user_aa_account));
        passwordInput = ((EditText) hasViews.findViewById(R.id.user_aa_psw));
        {
            View view = hasViews.findViewById(R.id.user_aa_account);
            if (view != null) {
                view.setOnClickListener(new AssociatedAccountClickListener(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.user_aa_psw);
            if (view != null) {
                view.setOnClickListener(new AssociatedPasswordClickListener(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.user_aa_ok);
            if (view != null) {
                view.setOnClickListener(new AssociatedOkClickListener(this));
            }
        }
        initViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after the base onViewCreated means rootView is already set, so findViewById in
        // onViewChanged resolves the views.
        notifier.notifyViewChanged(this);
    }

}
