/*
 * Checks account and password on the UI thread, shows progress, then runs doSubmit off that thread
 * through submitInBackground. doSubmit sends the pair together with the platform and uid from the
 * fragment arguments, so the fragment must be created with those arguments set. handleResult then
 * decides between entering the app and showing an error.
 */
package fubao.android.ui.users;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import fubao.android.R;
import fubao.android.app.AppConfig;
import fubao.android.model.user.LoginResult;
import fubao.android.util.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 关联已有账号：第三方账号输入本站账号和密码，绑定后登录。参数同完善资料（第三方平台和用户 id）。
 */
@EFragment (R.layout.user_associated_account_layout)
public class AssociatedAccountBase extends UserBaseFragment {

    @ViewById (R.id.user_aa_account)
    EditText accountInput;

    @ViewById (R.id.user_aa_psw)
    EditText passwordInput;

    @Override
    String getTitleText() {
        return "关联已有账号";
    }

    @AfterViews
    void initViews() {
        userServiceHelper.bind(this);
    }

    void onAccountInputClick() {
        showKeyboard(accountInput);
    }

    void onPasswordInputClick() {
        showKeyboard(passwordInput);
    }

    void onOkClick() {
        String account = textOf(accountInput);
        String password = textOf(passwordInput);
        if (StringUtils.isEmpty(account)) {
            // An empty account reuses the shared smsErrorMessage text; an empty password gets
            // smsErrorMessage2.
            toast(smsErrorMessage);
            return;
        }
        if (StringUtils.isEmpty(password)) {
            toast(smsErrorMessage2);
            return;
        }
        showProgress("正在关联...");
        submitInBackground(account, password);
    }

    @Background
    public void submitInBackground(String firstValue, String secondValue) {
        doSubmit(firstValue, secondValue);
    }

    void doSubmit(String account, String password) {
        userServiceHelper.associate(account, password, getArguments().getString(PerfectInfoBaseFragment.ARG_PLATFORM),
                getArguments().getString(PerfectInfoBaseFragment.ARG_UID));
    }

    /**
     * 关联成功即已登录（UserServiceHelper 已保存登录信息），进入主界面
     */
    @Override
    void handleResult(String phone, boolean result, String msg) {
        // Success alone is not enough: the login result saved by the helper must also be readable,
        // or the failure branch runs.
        LoginResult loginResult = result ? AppConfig.getLoginResult(getActivity()) : null;
        if (loginResult != null) {
            onLoggedIn(DIALOG_TAG, loginResult);
        } else {
            // An empty server message is replaced with a default, so the user always sees a
            // reason.
            super.handleResult(phone, false, StringUtils.isEmpty(msg) ? "关联失败，请重试" : msg);
        }
    }

    private void showKeyboard(EditText input) {
        // Focus comes first so the soft keyboard attaches to this field; SHOW_IMPLICIT is only a
        // request.
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
    }
}
