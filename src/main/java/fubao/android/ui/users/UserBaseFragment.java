/*
 * Shared base for the account screens hosted by UserIndexActivity. It sets the activity title from
 * getTitleText, wraps the host's progress dialog and toasts, and switches or pops screens. Screens
 * that also implement CountDownListener get a CountDownReceiver registered while they are resumed,
 * and they ask the activity to start the count timer so their code button follows the running
 * countdown. Background answers from UserServiceHelper arrive in onResult and are posted to the
 * main thread before handleResult runs; subclasses extend handleResult after calling the base
 * version.
 */
package fubao.android.ui.users;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.Toast;

import fubao.android.R;
import fubao.android.commons.MainScreens;
import fubao.android.model.user.LoginResult;
import fubao.android.ui.users.base.CountDownListener;
import fubao.android.ui.users.receiver.CountDownReceiver;
import fubao.android.ui.users.service.CountTimerService;
import fubao.android.ui.users.service.UserServiceHelper;
import fubao.android.util.ToastUtils;

/**
 * 账号界面的基类（在 UserIndexActivity 中）：输入检查的提示语、UserServiceHelper、等待框、界面切换和验证码倒计时。
 */
public abstract class UserBaseFragment extends Fragment {

    /**
     * The tag of the single progress dialog that every screen shows and dismisses, so a later
     * dismiss closes whatever an earlier show opened.
     */
    static final String DIALOG_TAG = "user_request";

    // 账号或手机号码为空时的提示
    String smsErrorMessage;

    // 密码或验证码为空时的提示
    String smsErrorMessage2;

    /**
     * Requests are sent through this; a screen that expects onResult answers must bind itself to
     * it first.
     */
    UserServiceHelper userServiceHelper;

    /**
     * Set only between onResume and onPause on CountDownListener screens; onPause uses it to
     * decide whether to unregister.
     */
    private CountDownReceiver countDownReceiver;

    abstract String getTitleText();

    public final UserIndexActivity getUserIndexActivity() {
        // The cast holds only while the fragment is hosted by UserIndexActivity; it yields null
        // once detached, which dismissProgress and onLoggedIn check for.
        return (UserIndexActivity) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(getTitleText());
        // A screen with a code button follows the count of CountTimerService while it shows.
        if (this instanceof CountDownListener) {
            countDownReceiver = new CountDownReceiver();
            countDownReceiver.setListener((CountDownListener) this);
            // The receiver is registered before the timer is started, so counts broadcast after
            // this call reach it.
            getActivity().registerReceiver(countDownReceiver, new IntentFilter(CountDownReceiver.ACTION_COUNT));
            getUserIndexActivity().startCountTimer();
        }
    }

    @Override
    public void onPause() {
        // Unregisters exactly what onResume registered, then clears it so a second pause does
        // nothing.
        if (countDownReceiver != null) {
            getActivity().unregisterReceiver(countDownReceiver);
            countDownReceiver = null;
        }
        super.onPause();
    }

    /**
     * 服务器的答复（后台线程），转到主线程的 handleResult
     */
    public void onResult(final String phone, final boolean result, final String msg) {
        // The helper calls this from a background thread, and views may only be touched through
        // the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A screen left meanwhile has nothing to show the answer on.
                if (isAdded()) {
                    handleResult(phone, result, msg);
                }
            }
        });
    }

    void handleResult(String phone, boolean result, String msg) {
        // Every answer closes the wait dialog; only failures show msg.
        dismissProgress();
        if (!result) {
            toast(msg);
        }
    }

    // The back key comes back to this screen.
    final void switchFragment(Fragment fragment) {
        // commitAllowingStateLoss lets the switch happen even after state was saved, at the cost
        // of possibly not restoring it.
        getFragmentManager().beginTransaction().replace(R.id.realtabcontent, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    final void goBack() {
        // Late answers may call this after the screen was left; the check stops them from popping
        // another screen.
        if (isAdded()) {
            getFragmentManager().popBackStack();
        }
    }

    final void showProgress(String message) {
        getUserIndexActivity().showDialog(DIALOG_TAG, message);
    }

    final void dismissProgress() {
        // A late answer may arrive after the fragment is detached, when there is no host activity
        // to ask.
        if (getActivity() != null) {
            getUserIndexActivity().dismissDialog(DIALOG_TAG);
        }
    }

    final void toast(String message) {
        // Null messages, and screens with no activity, show nothing.
        if (getActivity() != null && message != null) {
            ToastUtils.show(getActivity(), message, Toast.LENGTH_SHORT);
        }
    }

    final void startCountDown() {
        // Passes state 1 to CountTimerService, which broadcasts the counts that the receivers
        // show.
        getActivity().startService(new Intent(getActivity(), CountTimerService.class).putExtra("state", 1));
    }

    // May run on a background thread.
    final void onLoggedIn(String dialogTag, LoginResult loginResult) {
        // Can be called from submitInfo's background thread; only the null check guards against a
        // detached screen, and MainScreens.mainActivity is passed as the activity class.
        UserIndexActivity activity = getUserIndexActivity();
        if (activity != null) {
            activity.onLoginSuccess(dialogTag, MainScreens.mainActivity, loginResult.getUserId());
        }
    }

    static String textOf(EditText input) {
        // Trimmed, so blank input reads as empty for the isEmpty checks.
        return input.getText().toString().trim();
    }
}
