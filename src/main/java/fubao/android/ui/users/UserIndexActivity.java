/*
 * Hosts the login and account fragments and handles what happens when a login ends. Fragments call
 * onLoginSuccess or onLoginError. Success records the user, opens the given activity and finishes
 * this one. The loginSucceeded flag it sets decides what onDestroy does: a real destroy without a
 * successful login restarts the app and disconnects. The weibo SSO handler set by a fragment
 * receives activity results, and a countdown service is started here and stopped on destroy.
 */
package fubao.android.ui.users;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.sso.SsoHandler;

import fubao.android.R;
import fubao.android.app.AppApplication;
import fubao.android.commons.ConnectionHelper;
import fubao.android.ui.BaseActivity;
import fubao.android.ui.users.dialog.CountDownListener;
import fubao.android.ui.users.service.CountTimerService;
import fubao.android.util.StringUtils;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity (R.layout.user_index_layout)
public class UserIndexActivity extends BaseActivity {
    
    // The three intent extras are filled in by the subclass's loadExtras before onCreate.
    @Extra ("LOGOUT")
    String logout;
    
    @Extra ("QUICK_LOGIN")
    String quickLogin;
    
    
    @Extra ("isFrom")
    String from;
    
    @ViewById (R.id.user_title_bar_tv)
    TextView titleTextView;
    
    // Read only by onDestroy. It stays true after success so finishing skips the restart and
    // disconnect.
    private boolean loginSucceeded = false;
    
    // Stays null until a fragment sets it. onActivityResult forwards only while it is set.
    private SsoHandler ssoHandler;

    /**
     * 显示dialog
     */
    public final void showFragmentDialog(Fragment listener) {
        CountDownListener dialog = new CountDownListener();
        // The dialog keeps the calling fragment so it can report back to it.
        dialog.setFragment(listener);
        dialog.show(getSupportFragmentManager(), CountDownListener.class.getName());
    }

    /**
     * 设置微博handler
     */
    public final void setSsoHandler(SsoHandler ssoHandler) {
        this.ssoHandler = ssoHandler;
    }

    /**
     * 登陆成功后，进入主界面
     */
    @UiThread
    public void onLoginSuccess(String dialogTag, Class<? extends Object> activityClass, String userId) {
        showDialog(dialogTag, "登陆成功，正在初始化界面...");
        // An empty or null user id leaves the previously stored current user unchanged.
        if (!StringUtils.isEmpty(userId)) {
            AppApplication.currentUser = userId;
        }
        // This is set before finish so the onDestroy that follows treats it as a successful exit.
        loginSucceeded = true;
        Intent intent = new Intent(this, activityClass);
        startActivity(intent);
        finish();
    }

    /**
     * 启动计时器
     */
    public final void startCountTimer() {
        Intent service = new Intent(this, CountTimerService.class);
        // The service is started with "state" set to 0. onDestroy stops it on every
        // non-configuration destroy.
        startService(service.putExtra("state", 0));
    }

    /**
     * 登陆失败
     */
    @UiThread
    public void onLoginError(String dialogTag, String message) {
        // Cleared so that leaving after a failed attempt still triggers the restart and
        // disconnect.
        loginSucceeded = false;
        showWarningDialog(dialogTag, message);
    }
    
    /**
     * 获得微博handler
     */
    public final SsoHandler getSsoHandler() {
        return ssoHandler;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (ssoHandler != null) {
            // The result is forwarded after the base handling so the SSO flow can finish its
            // authorisation.
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // A recreation (e.g. rotation) is no exit: the timer and the login go on.
        if (isChangingConfigurations()) {
            super.onDestroy();
            return;
        }
        // The timer service stops whether or not login succeeded.
        Intent service = new Intent(this, CountTimerService.class);
        stopService(service);
        if (!loginSucceeded) {
            ((AppApplication) getApplication()).startApp();
            ConnectionHelper.disconnect(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        // The flag is static, so it reflects whichever activity last started or stopped.
        AppApplication.isForeground = true;
        super.onStart();
    }

    @Override
    protected void onStop() {
        AppApplication.isForeground = false;
        super.onStop();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // The text is copied into the custom title bar view as well as the window title.
        this.titleTextView.setText(title);
    }
}
