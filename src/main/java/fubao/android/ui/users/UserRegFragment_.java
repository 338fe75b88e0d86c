/*
 * Backs the registration screen, where a phone number and code are registered through the base
 * fragment. Strings and the user service helper are set before the base onCreate, and the
 * registration layout is inflated unless the base returns a view. When the view exists, only the
 * password field and its get-password button are bound, and then the helper is bound to this
 * fragment. register goes to a BackgroundExecutor task, and showResult is posted to the main
 * thread through handler_.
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

public final class UserRegFragment_
    extends fubao.android.ui.users.RegBaseFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view from onCreateView, used by findViewById; while it is null, every id lookup yields
     * null.
     */
    private View contentView_;

    /**
     * Main-looper handler, so the base showResult always runs on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    // Let the helper task and runnable reach the base implementations.
    static void callSuperRegister(UserRegFragment_ fragment_, String phone, String code) {
        fragment_.superRegister(phone, code);
    }

    static void callSuperShowResult(UserRegFragment_ fragment_, String resultMessage, boolean userExist, String thirdPartyUid) {
        fragment_.superShowResult(resultMessage, userExist, thirdPartyUid);
    }

    @Override
    public final void showResult(final String resultMessage, final boolean userExist, final String thirdPartyUid) {

        // Returns at once; the posted runnable later calls the base showResult on the UI thread.
        handler_.post(new RegResultRunnable(this, resultMessage, userExist, thirdPartyUid));
    }

    @Override
    public final void register(final String phone, final String code) {

        // register returns before registration completes, because the base register runs on a
        // background thread.
        BackgroundExecutor.execute(new RegTask(this, "", "", phone, code));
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
        // This notifier stays current only during onCreate, so the listener registered here is
        // tied to this fragment; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        final Resources resources_ = this.getActivity().getResources();
        // Set before super.onCreate, so the base onCreate can use these strings and the helper.
        this.smsErrorMessage2 = resources_.getString(R.string.user_sms_error2);
        this.smsErrorMessage = resources_.getString(R.string.user_sms_error);
        this.userRegTitle = resources_.getString(R.string.user_reg_titlebar);
        this.userServiceHelper = UserServiceHelper_.getInstance_(getActivity());
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The registration layout is inflated only when the base supplies no view, and it is left
        // unattached to container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.user_reg_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        getPswView = ((EditText) hasViews.findViewById(R.id.user_reg_getpsw_edit));
        {
            View view = hasViews.findViewById(R.id.user_reg_getpsw_bt);
            if (view!= null) {
                // Attached only if the button exists in the layout.
                view.setOnClickListener(new RegGetPswClickListener(this));
            }
        }
        // The helper is bound after the field and listener are set, which replaces the
        // afterViewsBound call the other screens make; userServiceHelper must already be set,
        // which onCreate does.
        userServiceHelper.bind(this);
    }

    /**
     * Bridges that let the static call helpers invoke the base methods on this instance.
     */
    private void superRegister(String phone, String code) {
        super.register(phone, code);
    }

    private void superShowResult(String resultMessage, boolean userExist, String thirdPartyUid) {
        super.showResult(resultMessage, userExist, thirdPartyUid);
    }

}
