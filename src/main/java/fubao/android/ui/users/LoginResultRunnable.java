/*
 * Captures a login result message, whether the user exists, and a third-party uid. When run, it
 * passes them with its fragment to UserLoginFragment_.callSuperShowResult. It only holds values
 * and does no work of its own.
 */
package fubao.android.ui.users;

final class LoginResultRunnable implements Runnable {

    private final UserLoginFragment_ fragment;
    private final String resultMessage;
    private final boolean userExist;
    private final String thirdPartyUid;

    LoginResultRunnable(UserLoginFragment_ fragment, String resultMessage, boolean userExist, String thirdPartyUid) {
        this.fragment = fragment;
        this.resultMessage = resultMessage;
        this.userExist = userExist;
        this.thirdPartyUid = thirdPartyUid;
    }

    @Override
    public void run() {
        UserLoginFragment_.callSuperShowResult(fragment, resultMessage, userExist, thirdPartyUid);
    }
}
