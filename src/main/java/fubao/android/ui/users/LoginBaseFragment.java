/*
 * Both login paths end in afterLogin on a background thread. Password login gets there through the
 * @Background login method; third-party login gets there through a Runnable given to
 * BackgroundExecutor, once the UMeng OAuth step yields a uid. afterLogin splits the server reply
 * three ways: a usable login result, a third-party user with no site account, or an error. UI work
 * for these outcomes goes through onLoggedIn or the @UiThread showResult. The thirdPlatform field
 * links the two steps of third-party login: it is set when authorization completes and read when
 * the perfect-info screen opens.
 */
package fubao.android.ui.users;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners;

import fubao.android.R;
import fubao.android.model.user.LoginResult;
import fubao.android.ui.users.service.UserServiceHelper;
import fubao.android.util.StringUtils;
import fubao.com.socket.entity.Message2;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

/**
 * 登录：账号 + 密码，或 QQ、新浪微博、微信、腾讯微博授权后由服务器登录（第三方账号还没有本站账号时
 * 转到完善资料）。也可转到注册、找回密码，或拨打客服电话。
 */
@EFragment (R.layout.user_login_layout)
public class LoginBaseFragment extends UserBaseFragment {

    @StringRes (R.string.dialog_type_for_login)
    String dialogTypeLogin;

    @StringRes (R.string.logout_message)
    String logoutMessage;

    @StringRes (R.string.app_name)
    String appName;

    @ViewById (R.id.login_password_edittext)
    EditText passwordView;

    @ViewById (R.id.login_user_name_edittext)
    EditText userNameView;

    // The platform of the last third-party sign-in ("qq", "sina", "weixin", "tencent").
    private String thirdPlatform;

    @Override
    String getTitleText() {
        return appName;
    }

    @AfterViews
    void afterViewsBound() {
        Bundle arguments = getArguments();
        // Logged out by the server (e.g. the account signed in on another device).
        if (arguments != null && !StringUtils.isEmpty(arguments.getString("LOGOUT"))) {
            getUserIndexActivity().showWarningDialog(dialogTypeLogin, logoutMessage);
        }
    }

    void onLoginClick() {
        String userName = textOf(userNameView);
        String password = textOf(passwordView);
        if (StringUtils.isEmpty(userName)) {
            toast(smsErrorMessage);
            return;
        }
        if (StringUtils.isEmpty(password)) {
            toast(smsErrorMessage2);
            return;
        }
        // The progress dialog is keyed by dialogTypeLogin, and every result path uses the same key
        // to close or replace it.
        getUserIndexActivity().showDialog(dialogTypeLogin, "正在登录...");
        login(userName, password);
    }

    @Background
    public void login(String userName, String password) {
        // uid is null because password login has no third-party id.
        afterLogin(userServiceHelper.login(userName, password), null);
    }

    // platform and uid are final so that the anonymous Runnable can capture them.
    void thirdLogin(final String platform, final String uid) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                afterLogin(userServiceHelper.thirdLogin(platform, uid), uid);
            }
        });
    }

    private void afterLogin(Message2 reply, String uid) {
        // A non-null login result wins; the other branches run only when there is none.
        LoginResult loginResult = UserServiceHelper.loginResultOf(reply);
        if (loginResult != null) {
            onLoggedIn(dialogTypeLogin, loginResult);
        } else if (reply.isOk() && Boolean.FALSE.equals(UserServiceHelper.userExistOf(reply))) {
            // Here false means "no site account", not a failed login; it sends the user on to
            // complete their profile, carrying the uid.
            showResult("该账号还没有绑定手机，请完善资料", false, uid);
        } else {
            // Passing true routes to onLoginError with the server text, or a default when that
            // text is empty.
            showResult(StringUtils.isEmpty(reply.getText()) ? "登录失败，请重试" : reply.getText(), true, null);
        }
    }

    /**
     * 登录失败时提示；userExist 为 false 时（第三方账号没有本站账号）转到完善资料，thirdPartyUid 为
     * 第三方用户 id
     */
    @UiThread
    public void showResult(String resultMessage, boolean userExist, String thirdPartyUid) {
        // The reply can arrive after the fragment has left its activity; then nothing is shown.
        if (!isAdded()) {
            return;
        }
        if (!userExist) {
            // On this path the dialog is closed here, because onLoginError is not called.
            getUserIndexActivity().dismissDialog(dialogTypeLogin);
            toast(resultMessage);
            Bundle arguments = new Bundle();
            // thirdPlatform holds whatever the last completed authorization set.
            arguments.putString(PerfectInfoBaseFragment.ARG_PLATFORM, thirdPlatform);
            arguments.putString(PerfectInfoBaseFragment.ARG_UID, thirdPartyUid);
            UserPerfectInfoFragment_ fragment = new UserPerfectInfoFragment_();
            fragment.setArguments(arguments);
            switchFragment(fragment);
        } else {
            getUserIndexActivity().onLoginError(dialogTypeLogin, resultMessage);
        }
    }

    void onRegClick() {
        switchFragment(new UserRegFragment_());
    }

    void onForgetPswClick() {
        switchFragment(new UserForgetPswFragment_());
    }

    void onQqClick() {
        signIn(SHARE_MEDIA.QQ);
    }

    void onWeiboClick() {
        signIn(SHARE_MEDIA.SINA);
    }

    void onWeixinClick() {
        signIn(SHARE_MEDIA.WEIXIN);
    }

    void onTengxunWeiboClick() {
        signIn(SHARE_MEDIA.TENCENT);
    }

    void onCustomServiceClick() {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.custom_service_tel))));
    }

    private void signIn(SHARE_MEDIA platform) {
        UMServiceFactory.getUMSocialService("com.umeng.login").doOauthVerify(getActivity(), platform,
                new SocializeListeners.UMAuthListener() {
                    @Override
                    public void onComplete(Bundle value, SHARE_MEDIA platform) {
                        String uid = value.getString("uid");
                        if (!isAdded()) {
                            return;
                        }
                        // An empty uid from the OAuth result counts as a failed authorization, and
                        // no login request is made.
                        if (StringUtils.isEmpty(uid)) {
                            toast("授权失败，请重试");
                            return;
                        }
                        // The platform is stored lowercased, so SHARE_MEDIA.SINA becomes "sina".
                        // It is set before the request so that showResult can pass it to the
                        // perfect-info screen.
                        thirdPlatform = platform.name().toLowerCase();
                        getUserIndexActivity().showDialog(dialogTypeLogin, "正在登录...");
                        thirdLogin(thirdPlatform, uid);
                    }
                });
    }
}
