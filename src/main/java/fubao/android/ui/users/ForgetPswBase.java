/*
 * Sends the phone number as the only value through the two-value background path; the second slot
 * is null and doSubmit ignores it. On success the screen tells the user where the password went
 * and returns to the previous screen.
 */
package fubao.android.ui.users;

import android.widget.EditText;

import fubao.android.R;
import fubao.android.util.StringUtils;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

/**
 * 找回密码：输入注册的手机号码，服务器把新密码以短信发到手机。
 */
@EFragment (R.layout.user_forget_psw_layout)
public class ForgetPswBase extends UserBaseFragment {

    @StringRes (R.string.user_forget_password_button)
    String forgetPasswordButtonText;

    @ViewById (R.id.forget_psw_edit)
    EditText forgetPasswordInput;

    @Override
    String getTitleText() {
        return forgetPasswordButtonText;
    }

    void onForgetPswSubmitClick() {
        String phone = textOf(forgetPasswordInput);
        // Only emptiness is checked here; the number's format is left to the server.
        if (StringUtils.isEmpty(phone)) {
            toast(smsErrorMessage);
            return;
        }
        showProgress("正在提交...");
        submitInBackground(phone, null);
    }

    @Background
    public void submitInBackground(String firstValue, String secondValue) {
        doSubmit(firstValue, secondValue);
    }

    void doSubmit(String phone, String unused) {
        userServiceHelper.forgetPassword(phone);
    }

    @Override
    void handleResult(String phone, boolean result, String msg) {
        // Base handling runs first; the extra toast and goBack happen only on success.
        super.handleResult(phone, result, msg);
        if (result) {
            toast("新密码已通过短信发送到" + phone + "，请用新密码登录");
            goBack();
        }
    }
}
