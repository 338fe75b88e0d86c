/*
 * Backs the login screen by wiring the user's credentials to the base fragment's login flow.
 * String resources and the user service helper are loaded before the base onCreate runs, and the
 * login layout is inflated only if the base supplies no view. Once the view exists, the two text
 * fields and up to eight click listeners are bound, then afterViewsBound is called. login hands
 * the base login to a BackgroundExecutor task, and showResult posts the base showResult to the
 * main thread through handler_, so the work and the UI update each run on their own thread.
 */
package fubao.android.ui.users;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import fubao.android.R;
import fubao.android.ui.users.service.UserServiceHelper_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserLoginFragment_
    extends fubao.android.ui.users.LoginBaseFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view from onCreateView, and null until then, which makes findViewById return null; the
     * view lookups in onViewChanged therefore have to wait for onViewCreated.
     */
    private View contentView_;

    /**
     * Bound to the main looper, so runnables posted by showResult run on the UI thread whatever
     * thread calls it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * Per-fragment notifier: the listeners registered while it is installed during onCreate are
     * the ones told when onViewCreated fires.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    // Let the helper task and runnable reach the base implementations.
    static void callSuperLogin(UserLoginFragment_ fragment_, String userName, String password) {
        fragment_.superLogin(userName, password);
    }

    static void callSuperShowResult(UserLoginFragment_ fragment_, String resultMessage, boolean userExist, String thirdPartyUid) {
        fragment_.superShowResult(resultMessage, userExist, thirdPartyUid);
    }

    @Override
    public final void showResult(final String resultMessage, final boolean userExist, final String thirdPartyUid) {

        // Defers the base showResult to the UI thread; this call returns at once, before the
        // result is shown.
        handler_.post(new LoginResultRunnable(this, resultMessage, userExist, thirdPartyUid));
    }

    @Override
    public final void login(final String userName, final String password) {

        // login returns immediately, and the base login executes later on a background thread
        // rather than the UI thread.
        BackgroundExecutor.execute(new LoginTask(this, "", "", userName, password));
    }

    @Override
    public final View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier as the current one for the length of onCreate, so this
        // listener and any registration made by the base onCreate attach to it; the previous
        // notifier is restored at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        final Resources resources_ = this.getActivity().getResources();
        // These strings and the helper are assigned before super.onCreate, so the base onCreate
        // can already read them.
        this.smsErrorMessage2 = resources_.getString(R.string.user_sms_error2);
        this.smsErrorMessage = resources_.getString(R.string.user_sms_error);
        this.dialogTypeLogin = resources_.getString(R.string.dialog_type_for_login);
        this.logoutMessage = resources_.getString(R.string.logout_message);
        this.appName = resources_.getString(R.string.app_name);
        this.userServiceHelper = UserServiceHelper_.getInstance_(getActivity());
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        // The base fragment may supply its own view; only when it returns null is the login layout
        // inflated, unattached to container, as a fragment's view must be.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.user_login_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying only after super.onViewCreated means onViewChanged resolves ids through
        // findViewById against an already set contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // The casts expect these ids to be EditTexts; an id absent from the layout leaves the
        // field null.
        passwordView = ((EditText) hasViews.findViewById(R.id.login_password_edittext));
        userNameView = ((EditText) hasViews.findViewById(R.id.login_user_name_edittext));
        {
            View view = hasViews.findViewById(R.id.login_login_btn);
            // Each listener is attached only if its view exists, so a layout lacking one of these
            // buttons still binds the rest.
            if (view!= null) {
                view.setOnClickListener(new LoginClickListener(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.login_reg_btn);
            if (view!= null) {
                view.setOnClickListener(new RegClickListener(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.forget_psw);
            if (view!= null) {
                view.setOnClickListener(new ForgetPswClickListener(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.qq);
            if (view!= null) {
                view.setOnClickListener(new QqClickListener(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.xinlangweibo);
            if (view!= null) {
                view.setOnClickListener(new WeiboClickListener(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.weixin);
            if (view!= null) {
                view.setOnClickListener(new WeixinClickListener(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.tengxunweibo);
            if (view!= null) {
                view.setOnClickListener(new TengxunWeiboClickListener(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.custom_service);
            if (view!= null) {
                view.setOnClickListener(new CustomServiceClickListener(this));
            }
        }
        // Runs last, after every field and listener is set, so the base setup can rely on them.
        afterViewsBound();
    }

    /**
     * The static call helpers cannot invoke super on another instance, so these private methods
     * expose the base behaviour to them.
     */
    private void superLogin(String userName, String password) {
        super.login(userName, password);
    }

    private void superShowResult(String resultMessage, boolean userExist, String thirdPartyUid) {
        super.showResult(resultMessage, userExist, thirdPartyUid);
    }

}
