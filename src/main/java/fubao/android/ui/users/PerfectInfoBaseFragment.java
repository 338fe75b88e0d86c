/*
 * Collects a phone number and SMS code for a third-party account's first login, then submits them
 * together with the platform and uid taken from the fragment arguments. Asking for a code goes
 * through userServiceHelper.requestSmsCode; its answer returns through handleResult and starts the
 * shared countdown, which updateButton then follows. Submitting shows progress, and submitInfo
 * runs on a background thread and waits for the reply. It then either logs in through onLoggedIn
 * or hands a message to showResult on the UI thread. A reply that is OK but has no login key means
 * the phone already has an account, so showResult switches to the associate-account screen.
 */
package fubao.android.ui.users;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import fubao.android.R;
import fubao.android.app.AppConfig;
import fubao.android.commons.WebPages;
import fubao.android.model.user.LoginResult;
import fubao.android.ui.users.base.CountDownListener;
import fubao.android.ui.users.service.UserServiceHelper;
import fubao.android.util.StringUtils;
import fubao.com.socket.entity.Message2;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 完善资料：第三方账号第一次登录时，填手机号码和短信验证码，建立本站账号并绑定第三方账号后登录；
 * 手机号码已注册时改为关联已有账号。参数为第三方平台和用户 id。
 */
@EFragment (R.layout.user_perfect_info_layout)
public class PerfectInfoBaseFragment extends UserBaseFragment implements CountDownListener {

    // Keys read from the arguments in submitInfo; onAssociatedAccountClick passes the whole bundle
    // on, so the next screen reads the same keys.
    static final String ARG_PLATFORM = "platform";
    static final String ARG_UID = "uid";

    @ViewById (R.id.user_perfect_info_code_edit)
    EditText codeView;

    @ViewById (R.id.user_perfect_info_phone_edit)
    EditText phoneView;

    @ViewById (R.id.user_perfect_info_get_code_bt)
    Button getCodeBt;

    @Override
    String getTitleText() {
        return "完善资料";
    }

    @AfterViews
    void afterViewsBound() {
        // Points the singleton helper's answers at this screen, so requestSmsCode replies reach
        // this fragment's onResult; whichever screen binds last receives them.
        userServiceHelper.bind(this);
    }

    @Override
    public void updateButton(boolean enabled, String text) {
        // The text is put on the button exactly as given.
        getCodeBt.setEnabled(enabled);
        getCodeBt.setText(text);
    }

    void onGetCodeClick() {
        // textOf trims the input, so a blank number counts as empty and stops here with a toast.
        String phone = textOf(phoneView);
        if (StringUtils.isEmpty(phone)) {
            toast(smsErrorMessage);
            return;
        }
        showProgress("正在发送验证码...");
        userServiceHelper.requestSmsCode(phone, "perfectInfo");
    }

    // The answer to the code request: the countdown starts.
    @Override
    void handleResult(String phone, boolean result, String msg) {
        // The base call closes the progress dialog and toasts msg on failure; only a successful
        // answer starts the countdown.
        super.handleResult(phone, result, msg);
        if (result) {
            startCountDown();
            toast("验证码已发送到" + phone);
        }
    }

    void onPerfectInfoClick() {
        String phone = textOf(phoneView);
        String code = textOf(codeView);
        if (StringUtils.isEmpty(phone)) {
            toast(smsErrorMessage);
            return;
        }
        if (StringUtils.isEmpty(code)) {
            toast(smsErrorMessage2);
            return;
        }
        showProgress("正在提交...");
        submitInfo(phone, code);
    }

    @Background
    public void submitInfo(String phone, String code) {
        Message2 reply = userServiceHelper.perfectInfo(phone, code, getArguments().getString(ARG_PLATFORM),
                getArguments().getString(ARG_UID));
        LoginResult loginResult = UserServiceHelper.loginResultOf(reply);
        // A reply with a login key means the login succeeded; onLoggedIn is called from this
        // background thread.
        if (loginResult != null) {
            onLoggedIn(DIALOG_TAG, loginResult);
        } else if (reply.isOk()) {
            showResult("该手机号码已注册，请关联已有账号", true, null);
        } else {
            // Any failed reply shows its own text, including the 30-second timeout reply built by
            // the helper.
            showResult(reply.getText(), false, null);
        }
    }

    /**
     * 提交失败时提示；userExist 为 true（手机号码已有账号）时转到关联账号
     */
    @UiThread
    public void showResult(String resultMessage, boolean userExist, String thirdPartyUid) {
        // The answer can arrive after the screen was left, and a detached fragment skips
        // dismissing and toasting.
        if (!isAdded()) {
            return;
        }
        dismissProgress();
        toast(resultMessage);
        if (userExist) {
            onAssociatedAccountClick();
        }
    }

    void onUserAgreementClick() {
        Intent intent = new Intent(getActivity(), WebPages.webActivity);
        // The agreement page is read from the configured HTTP base URL.
        intent.putExtra("toUrl", AppConfig.getInstance(getActivity()).getHttpUrl() + "/agreement.html");
        startActivity(intent);
    }

    void onAssociatedAccountClick() {
        UserAssociatedAccountFragment_ fragment = new UserAssociatedAccountFragment_();
        fragment.setArguments(getArguments());
        switchFragment(fragment);
    }
}
