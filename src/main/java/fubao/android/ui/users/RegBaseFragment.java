/*
 * Registers an account from a phone number. The number is remembered and a code is requested; once
 * the server confirms, the countdown starts and a code dialog opens, but only if it is not already
 * showing. The dialog calls requestCode to resend and submitCode to finish, and both use the phone
 * stored by onGetPswClick. register runs on a background thread and waits for the reply.
 * showResult then runs on the UI thread and, on success, closes the dialog and pops back to the
 * previous screen.
 */
package fubao.android.ui.users;

import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import fubao.android.R;
import fubao.android.ui.users.dialog.CountDownListener;
import fubao.android.util.StringUtils;
import fubao.com.socket.entity.Message2;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

/**
 * 注册：输入手机号码，点“获取密码”后服务器发来短信验证码，在弹出框中填入验证码即注册，密码由短信发到手机。
 */
@EFragment (R.layout.user_reg_layout)
public class RegBaseFragment extends UserBaseFragment {

    @StringRes (R.string.user_reg_titlebar)
    String userRegTitle;

    @ViewById (R.id.user_reg_getpsw_edit)
    EditText getPswView;

    // The number the last code was sent to.
    private String phone;

    @Override
    String getTitleText() {
        return userRegTitle;
    }

    void onGetPswClick() {
        String number = textOf(getPswView);
        if (StringUtils.isEmpty(number)) {
            toast(smsErrorMessage);
            return;
        }
        // Stored before the request, so resends and the final register call keep using this number
        // even if the field is edited later.
        phone = number;
        requestCode();
    }

    /**
     * 向 phone 发送验证码（验证码框的“重新发送”也用它）
     */
    public void requestCode() {
        // Depends on phone having been set by onGetPswClick; the server's answer comes back
        // through handleResult.
        showProgress("正在发送验证码...");
        userServiceHelper.requestSmsCode(phone, "register");
    }

    // The answer to the code request: the countdown starts and the code dialog shows.
    @Override
    void handleResult(String phone, boolean result, String msg) {
        super.handleResult(phone, result, msg);
        if (result) {
            startCountDown();
            toast("验证码已发送到" + phone);
            // A resend also arrives here; the dialog uses its class name as its tag and is opened
            // only when no dialog with that tag exists.
            if (getFragmentManager().findFragmentByTag(CountDownListener.class.getName()) == null) {
                getUserIndexActivity().showFragmentDialog(this);
            }
        }
    }

    public void submitCode(String code) {
        if (StringUtils.isEmpty(code)) {
            toast(smsErrorMessage2);
            return;
        }
        showProgress("正在注册...");
        // Uses the stored phone, not the field's current text.
        register(phone, code);
    }

    @Background
    public void register(String phone, String code) {
        Message2 reply = userServiceHelper.register(phone, code);
        // Here userExist true only signals success; no login follows, and the user signs in later
        // with the password sent by SMS.
        if (reply.isOk()) {
            showResult("注册成功，密码已通过短信发送到您的手机，请用手机号码和密码登录", true, null);
        } else {
            showResult(reply.getText(), false, null);
        }
    }

    /**
     * 注册结果：userExist 为 true 时账号已建好，关闭验证码框，回到登录界面
     */
    @UiThread
    public void showResult(String resultMessage, boolean userExist, String thirdPartyUid) {
        if (!isAdded()) {
            return;
        }
        dismissProgress();
        toast(resultMessage);
        if (userExist) {
            // Found by the same tag used to open it; dismissAllowingStateLoss also works after the
            // activity state has been saved.
            DialogFragment dialog = (DialogFragment) getFragmentManager().findFragmentByTag(CountDownListener.class.getName());
            if (dialog != null) {
                dialog.dismissAllowingStateLoss();
            }
            goBack();
        }
    }
}
