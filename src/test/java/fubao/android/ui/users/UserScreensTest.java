/*
 * Tests the user screens under Robolectric: login, registration with an SMS code and countdown,
 * and a recreated login screen with its timer service. It also covers password reset and change,
 * third-party sign-in that completes a profile or links an account, splash routing, and the logout
 * message. The stub server prints each SMS to System.out, so start tees standard output into a
 * buffer, and sms searches it for the last code sent to a phone. UI steps go through type, click
 * and idle, and click advances the main looper so each step's effects are in place before the next
 * assertion. The fragment in realtabcontent shows which step of the flow is current, and the
 * countdown dialog is found by its tag.
 */
package fubao.android.ui.users;

import static fubao.android.TestSupport.context;
import static fubao.android.TestSupport.signIn;
import static fubao.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import fubao.android.R;
import fubao.android.TestSupport;
import fubao.android.app.AppConfig;
import fubao.android.model.user.LoginResult;
import fubao.android.ui.MainTabActivity_;
import fubao.android.ui.more.MoreTest;
import fubao.android.ui.users.dialog.CountDownListener;
import fubao.android.ui.users.service.CountTimerService;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {

    private StubServer server;
    /**
     * Kept so that stop can restore standard output and the tee can still echo to the real
     * console.
     */
    private final PrintStream console = System.out;
    // The stand-in server prints each SMS it sends.
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @Before
    public void start() throws Exception {
        // Auto-flush is on and the encoding is UTF-8 so the Chinese SMS text decodes; overriding
        // the byte-array write also sends every chunk to the real console, so output stays
        // visible.
        System.setOut(new PrintStream(printed, true, "UTF-8") {
            @Override
            public void write(byte[] b, int off, int len) {
                super.write(b, off, len);
                console.write(b, off, len);
            }
        });
        // Output is redirected before the server starts, so no SMS it prints is missed.
        server = TestSupport.startServer();
        TestSupport.startService();
    }

    @After
    public void stop() {
        server.stop();
        // Restoring System.out keeps later tests from writing into this buffer.
        System.setOut(console);
    }

    @Test
    public void loginRefusesEmptyFieldAndWrongPasswordThenOpensMainScreen() throws Exception {
        UserIndexActivity_ a = open(new Intent());
        click(a, R.id.login_login_btn);
        // An empty account is refused with a toast, before the progress dialog of a login request
        // appears.
        assertEquals("请输入账号或手机号码", ShadowToast.getTextOfLatestToast());
        type(a, R.id.login_user_name_edittext, "demo");
        type(a, R.id.login_password_edittext, "654321");
        click(a, R.id.login_login_btn);
        // The "logging in" progress dialog shows first; the refusal follows it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "密码错误".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        // Closed with 确定, the warning shows again for the next refusal.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wrong password 654321 is still typed, and only the account changes, to one that does
        // not exist; checking isShowing tells the new warning apart from the one just closed.
        type(a, R.id.login_user_name_edittext, "nobody");
        click(a, R.id.login_login_btn);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && "账号不存在".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        type(a, R.id.login_user_name_edittext, "demo");
        type(a, R.id.login_password_edittext, "123456");
        click(a, R.id.login_login_btn);
        // Correct credentials finish the login activity, start MainTabActivity_, and save a login
        // result carrying the user id.
        assertOnMainScreen(a);
        assertEquals("demo", AppConfig.getLoginResult(context()).getUserId());
    }

    @Test
    public void registerSendsCodeCountsDownRefusesWrongCodeAndSmsPassword() throws Exception {
        UserIndexActivity_ a = open(new Intent());
        click(a, R.id.login_reg_btn);
        type(a, R.id.user_reg_getpsw_edit, "13711112222");
        // Requesting a code opens the countdown dialog and makes the server print an SMS for this
        // number.
        click(a, R.id.user_reg_getpsw_bt);
        waitFor(() -> dialog(a) != null);
        String code = sms("13711112222");
        // The app's start requests reach the timer service, whose seconds come back through CountDownReceiver.
        ServiceController<CountTimerService> timer = Robolectric.buildService(CountTimerService.class).create();
        // Drains every queued service start, and only those aimed at CountTimerService are passed
        // to the controller.
        for (Intent i; (i = shadowOf(a).getNextStartedService()) != null;) {
            if (i.getComponent().getClassName().equals(CountTimerService.class.getName())) {
                timer.withIntent(i).startCommand(0, 1);
            }
        }
        TextView resend = (TextView) dialog(a).getDialog().findViewById(R.id.user_sms_code_resend_bt);
        // Idling for zero runs what is already posted, so the first tick shows 59 seconds and the
        // button is disabled; idling for 60 seconds runs the rest until it reads 重新发送.
        idle(Duration.ZERO);
        assertEquals("59秒后重新发送", resend.getText().toString());
        assertFalse(resend.isEnabled());
        idle(Duration.ofSeconds(60));
        assertEquals("重新发送", resend.getText().toString());

        ((TextView) dialog(a).getDialog().findViewById(R.id.user_sms_code_edit)).setText(code + "0");
        // A code with an extra digit appended cannot match, so the server refuses it with a toast;
        // the exact code then returns to the login fragment and dismisses the dialog.
        dialog(a).getDialog().findViewById(R.id.user_sms_code_ok_bt).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) dialog(a).getDialog().findViewById(R.id.user_sms_code_edit)).setText(code);
        dialog(a).getDialog().findViewById(R.id.user_sms_code_ok_bt).performClick();
        waitFor(() -> screen(a) instanceof UserLoginFragment_ && dialog(a) == null);
        // sms returns the last match, so the password SMS sent after registration wins over the
        // earlier code, and signing in with it succeeds.
        assertEquals("13711112222", signIn("13711112222", sms("13711112222")).getTel());
    }

    @Test
    public void recreatedLoginScreenKeepsTimerAndStateAndRestartedTimerStillAnswers() throws Exception {
        // A saved LoginResult with no fields set is enough for the later check that recreation
        // keeps it.
        AppConfig.saveLoginResult(context(), new LoginResult());
        ActivityController<UserIndexActivity_> c = Robolectric.buildActivity(UserIndexActivity_.class,
                new Intent(context(), UserIndexActivity_.class)).setup();
        // The empty loop drains every stop recorded during setup, so the check after recreate sees
        // only stops caused by recreate itself.
        while (shadowOf(c.get()).getNextStoppedService() != null) {
        }
        c.recreate();
        // Recreating the activity must not stop the timer service or drop the saved login.
        assertNull(shadowOf(c.get()).getNextStoppedService());
        assertNotNull(AppConfig.getLoginResult(context()));
        // A sticky restart hands the timer a null intent; it answers with its seconds.
        Robolectric.buildService(CountTimerService.class).create().get().onStartCommand(null, 0, 1);
        List<Intent> sent = shadowOf(c.get()).getBroadcastIntents();
        // Only the last broadcast is read, and a missing extra would read as 0; a fresh service
        // reports the full 60 seconds.
        assertEquals(60, sent.get(sent.size() - 1).getIntExtra("count", 0));
    }

    @Test
    public void forgottenPasswordIsReplacedBySms() throws Exception {
        UserIndexActivity_ a = open(new Intent());
        click(a, R.id.forget_psw);
        // Resetting by phone returns to the login screen, and the new password arrives by SMS for
        // the account bound to that number, demo.
        type(a, R.id.forget_psw_edit, "13800000000");
        click(a, R.id.forget_password_bt);
        waitFor(() -> screen(a) instanceof UserLoginFragment_);
        assertEquals("demo", signIn("demo", sms("13800000000")).getUserId());
    }

    @Test
    public void changePasswordRefusesWrongOldOne() throws Exception {
        signIn("demo", "123456");
        // The "isFrom" extra set to "changepsw" opens the change-password screen directly.
        UserIndexActivity_ a = open(new Intent().putExtra("isFrom", "changepsw"));
        type(a, R.id.old_psw_edit, "12345");
        type(a, R.id.new_psw_edit, "abc123");
        click(a, R.id.change_user_psw_bt);
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(a, R.id.old_psw_edit, "123456");
        click(a, R.id.change_user_psw_bt);
        waitFor(() -> screen(a) instanceof UserLoginFragment_);
        // Signing in with abc123 shows that the server stored the new password.
        assertEquals("demo", signIn("demo", "abc123").getUserId());
    }

    @Test
    public void thirdPartySignInCompletesProfileWithPhoneAndCode() throws Exception {
        // A QQ sign-in with no bound account leads to the profile fragment, and entering the phone
        // with its SMS code completes sign-in.
        UserIndexActivity_ a = thirdPartySignIn(R.id.qq);
        type(a, R.id.user_perfect_info_phone_edit, "13711113333");
        click(a, R.id.user_perfect_info_get_code_bt);
        type(a, R.id.user_perfect_info_code_edit, sms("13711113333"));
        click(a, R.id.user_perfect_info_bt);
        assertOnMainScreen(a);
        assertEquals("13711113333", AppConfig.getLoginResult(context()).getTel());
    }

    @Test
    public void associatedAccountSignsInAndLaterThirdPartySignInGoesStraightInUntilUnbound() throws Exception {
        // Linking the Weibo sign-in to zhangsan signs in as u1001; after that, a new Weibo sign-in
        // goes straight to the main screen.
        UserIndexActivity_ a = thirdPartySignIn(R.id.xinlangweibo);
        click(a, R.id.associated_account_tv);
        type(a, R.id.user_aa_account, "zhangsan");
        type(a, R.id.user_aa_psw, "zs8888");
        click(a, R.id.user_aa_ok);
        assertOnMainScreen(a);
        assertEquals("u1001", AppConfig.getLoginResult(context()).getUserId());
        UserIndexActivity_ again = open(new Intent());
        click(again, R.id.xinlangweibo);
        assertOnMainScreen(again);
        // Unbound in settings, the third-party account is asked to complete a profile again.
        MoreTest.tap(MoreTest.settings(), "remove_binding_pre");
        // Confirming the dialog opened by the remove_binding_pre setting unbinds the account, and
        // a toast reports it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "解除绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        // thirdPartySignIn waits for UserPerfectInfoFragment_, so reaching it again shows the
        // binding is gone.
        thirdPartySignIn(R.id.xinlangweibo);
    }

    @Test
    public void splashOpensLoginWithoutLoginKeyAndMainScreenWithOne() throws Exception {
        // With no login key the splash opens login; after signIn it opens the main tab instead.
        assertEquals(UserIndexActivity_.class.getName(), splashNext());
        signIn("demo", "123456");
        assertEquals(MainTabActivity_.class.getName(), splashNext());
    }

    @Test
    public void logoutExtraShowsLogoutMessage() throws Exception {
        open(new Intent().putExtra("LOGOUT", "LOGOUT"));
        // The LOGOUT extra makes the login screen show a dialog with logout_message.
        assertEquals(context().getString(R.string.logout_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    private static UserIndexActivity_ open(Intent intent) {
        // setClass lets callers pass a bare Intent that carries only extras.
        intent.setClass(context(), UserIndexActivity_.class);
        UserIndexActivity_ a = Robolectric.buildActivity(UserIndexActivity_.class, intent).setup().get();
        // Runs what setup posted, so the first fragment is in place before the test reads it.
        idle(Duration.ZERO);
        return a;
    }

    private static UserIndexActivity_ thirdPartySignIn(int button) throws Exception {
        UserIndexActivity_ a = open(new Intent());
        click(a, button);
        waitFor(() -> screen(a) instanceof UserPerfectInfoFragment_);
        return a;
    }

    private static String splashNext() throws Exception {
        Activity splash = Robolectric.buildActivity(AdvertisementActivity_.class).setup().get();
        // The splash finishes after starting the next screen, whose class is read from the started
        // intent.
        waitFor(splash::isFinishing);
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    private static void assertOnMainScreen(Activity a) throws Exception {
        waitFor(a::isFinishing);
        assertEquals(MainTabActivity_.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    private static Fragment screen(UserIndexActivity_ a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
    }

    private static DialogFragment dialog(UserIndexActivity_ a) {
        // The countdown dialog is added under CountDownListener's class name as its tag, so this
        // returns null once it is dismissed.
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(CountDownListener.class.getName());
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        // Idling after each click runs the handlers the click posted; type does not idle, since
        // setting text posts nothing the tests wait on.
        a.findViewById(id).performClick();
        idle(Duration.ZERO);
    }

    private static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    // The last code or password the stand-in server sent to the phone.
    private String sms(String phone) throws Exception {
        // The phone digits go into the pattern as-is, and since '.' does not match a newline, the
        // code must sit on the same printed line as its SMS tag.
        Pattern pattern = Pattern.compile("\\[SMS " + phone + "\\].*码是(\\d+)");
        // waitFor needs only one match; the loop then keeps the last one, because one test can
        // send several SMS to the same phone.
        waitFor(() -> pattern.matcher(printed.toString("UTF-8")).find());
        Matcher m = pattern.matcher(printed.toString("UTF-8"));
        String last = null;
        while (m.find()) {
            last = m.group(1);
        }
        return last;
    }
}
