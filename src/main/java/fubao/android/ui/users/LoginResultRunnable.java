package fubao.android.ui.users;

final class LoginResultRunnable implements Runnable {

    private final UserLoginFragment_ fragment;
    private final String resultMessage;
    private final boolean userExist;
    private final String refreshToken;

    LoginResultRunnable(UserLoginFragment_ fragment, String resultMessage, boolean userExist, String refreshToken) {
        this.fragment = fragment;
        this.resultMessage = resultMessage;
        this.userExist = userExist;
        this.refreshToken = refreshToken;
    }

    @Override
    public void run() {
        UserLoginFragment_.callSuperShowResult(fragment, resultMessage, userExist, refreshToken);
    }
}
