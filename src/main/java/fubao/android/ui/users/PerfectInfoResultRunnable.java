package fubao.android.ui.users;

final class PerfectInfoResultRunnable implements Runnable {

    private final UserPerfectInfoFragment_ fragment;
    private final String resultMessage;
    private final boolean userExist;
    private final String refreshToken;

    PerfectInfoResultRunnable(UserPerfectInfoFragment_ fragment, String resultMessage, boolean userExist, String refreshToken) {
        this.fragment = fragment;
        this.resultMessage = resultMessage;
        this.userExist = userExist;
        this.refreshToken = refreshToken;
    }

    @Override
    public void run() {
        UserPerfectInfoFragment_.callSuperShowResult(fragment, resultMessage, userExist, refreshToken);
    }
}
