package fubao.android.ui.users;

final class RegResultRunnable implements Runnable {

    private final UserRegFragment_ fragment;
    private final String resultMessage;
    private final boolean userExist;
    private final String refreshToken;

    RegResultRunnable(UserRegFragment_ fragment, String resultMessage, boolean userExist, String refreshToken) {
        this.fragment = fragment;
        this.resultMessage = resultMessage;
        this.userExist = userExist;
        this.refreshToken = refreshToken;
    }

    @Override
    public void run() {
        UserRegFragment_.callSuperShowResult(fragment, resultMessage, userExist, refreshToken);
    }
}
