/*
 * Backs the screen where a phone number and verification code are submitted. String resources and
 * the user service helper are set before the base onCreate, and the info layout is inflated only
 * if the base supplies no view. After the view is created, the code and phone fields, the get-code
 * button and up to four click listeners are bound, then afterViewsBound is called. submitInfo
 * moves the base submitInfo to a BackgroundExecutor task, while showResult posts the base
 * showResult to the main thread via handler_.
 */
package fubao.android.ui.users;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import fubao.android.R;
import fubao.android.ui.users.service.UserServiceHelper_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserPerfectInfoFragment_
    extends fubao.android.ui.users.PerfectInfoBaseFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view from onCreateView; while it is null, findViewById returns null for every id.
     */
    private View contentView_;

    /**
     * Main-looper handler, so showResult may be called from the background task and still update
     * the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * Receives the registrations made while it is installed in onCreate and fires them from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    // Let the helper task and runnable reach the base implementations.
    static void callSuperSubmitInfo(UserPerfectInfoFragment_ fragment_, String phone, String code) {
        fragment_.superSubmitInfo(phone, code);
    }

    static void callSuperShowResult(UserPerfectInfoFragment_ fragment_, String resultMessage, boolean userExist, String thirdPartyUid) {
        fragment_.superShowResult(resultMessage, userExist, thirdPartyUid);
    }

    @Override
    public final void showResult(final String resultMessage, final boolean userExist, final String thirdPartyUid) {

        // Returns at once; the base showResult runs later on the UI thread.
        handler_.post(new PerfectInfoResultRunnable(this, resultMessage, userExist, thirdPartyUid));
    }

    @Override
    public final void submitInfo(final String phone, final String code) {

        // Submission runs off the UI thread, so submitInfo returns before the base submitInfo
        // finishes.
        BackgroundExecutor.execute(new PerfectInfoTask(this, "", "", phone, code));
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
        // Swaps in this fragment's notifier so this listener registers on it, then restores the
        // previous one after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        final Resources resources_ = this.getActivity().getResources();
        // Assigned before super.onCreate so the base onCreate sees them already set.
        this.smsErrorMessage = resources_.getString(R.string.user_sms_error);
        this.smsErrorMessage2 = resources_.getString(R.string.user_sms_error2);
        this.userServiceHelper = UserServiceHelper_.getInstance_(getActivity());
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        // Falls back to inflating the info layout only when the base returns no view; the view is
        // not attached to container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.user_perfect_info_layout, container, false);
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
        codeView = ((EditText) hasViews.findViewById(R.id.user_perfect_info_code_edit));
        phoneView = ((EditText) hasViews.findViewById(R.id.user_perfect_info_phone_edit));
        // The same id is both kept as getCodeBt and given GetCodeClickListener below, so the base
        // can change the button that the listener reacts to.
        getCodeBt = ((Button) hasViews.findViewById(R.id.user_perfect_info_get_code_bt));
        {
            View view = hasViews.findViewById(R.id.user_agreement_tv);
            // Null checks let a layout omit any of these views without breaking the other
            // bindings.
            if (view!= null) {
                view.setOnClickListener(new UserAgreementClickListener(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.associated_account_tv);
            if (view!= null) {
                view.setOnClickListener(new AssociatedAccountClickListener(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.user_perfect_info_bt);
            if (view!= null) {
                view.setOnClickListener(new PerfectInfoClickListener(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.user_perfect_info_get_code_bt);
            if (view!= null) {
                view.setOnClickListener(new GetCodeClickListener(this));
            }
        }
        // Called after all fields and listeners are bound, so the base setup can use them.
        afterViewsBound();
    }

    /**
     * Private bridges that let the static call helpers reach the base methods on a given instance.
     */
    private void superSubmitInfo(String phone, String code) {
        super.submitInfo(phone, code);
    }

    private void superShowResult(String resultMessage, boolean userExist, String thirdPartyUid) {
        super.showResult(resultMessage, userExist, thirdPartyUid);
    }

}
