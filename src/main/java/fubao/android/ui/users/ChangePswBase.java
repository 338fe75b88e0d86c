/*
 * Checks both passwords on the UI thread, shows progress and hands them to doSubmit through the
 * background method. handleResult lets the base class report the outcome first, then swaps in the
 * login screen on success.
 */
package fubao.android.ui.users;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.widget.EditText;

import fubao.android.R;
import fubao.android.util.StringUtils;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

/**
 * 修改密码：输入原密码和新密码（可显示明文）；成功后用新密码重新登录。
 */
@EFragment (R.layout.user_change_psw_layout)
public class ChangePswBase extends UserBaseFragment {

    @StringRes (R.string.user_change_user_psw_titlebar)
    String titleBar;

    @ViewById (R.id.new_psw_edit)
    EditText newPasswordInput;

    @ViewById (R.id.old_psw_edit)
    EditText oldPasswordInput;

    @Override
    String getTitleText() {
        return titleBar;
    }

    void onChangePswClick() {
        String oldPassword = textOf(oldPasswordInput);
        String newPassword = textOf(newPasswordInput);
        // Both fields share one empty-input message.
        if (StringUtils.isEmpty(oldPassword) || StringUtils.isEmpty(newPassword)) {
            toast(smsErrorMessage2);
            return;
        }
        // Identical old and new passwords are refused locally, before any request is sent.
        if (oldPassword.equals(newPassword)) {
            toast("新密码不能与原密码相同");
            return;
        }
        showProgress("正在提交...");
        submitInBackground(oldPassword, newPassword);
    }

    void onShowPswChecked(boolean checked) {
        // The same method is set on both fields, so the checkbox always shows or hides them
        // together.
        TransformationMethod method = checked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance();
        oldPasswordInput.setTransformationMethod(method);
        newPasswordInput.setTransformationMethod(method);
    }

    @Background
    public void submitInBackground(String firstValue, String secondValue) {
        doSubmit(firstValue, secondValue);
    }

    void doSubmit(String oldPassword, String newPassword) {
        userServiceHelper.changePassword(oldPassword, newPassword);
    }

    @Override
    void handleResult(String phone, boolean result, String msg) {
        super.handleResult(phone, result, msg);
        // isAdded guards against the fragment having left its activity while the request ran, when
        // the fragment manager is unavailable.
        if (result && isAdded()) {
            toast("密码修改成功，请用新密码登录");
            // commitAllowingStateLoss lets the swap go through even after the activity's state was
            // saved, where commit would throw.
            getFragmentManager().beginTransaction().replace(R.id.realtabcontent, new UserLoginFragment_()).commitAllowingStateLoss();
        }
    }
}
