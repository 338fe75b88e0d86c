package fubao.android.ui.users;

/**
 * Holds a result message, a userExist flag and a third-party uid. When run, it passes them with
 * its fragment to UserPerfectInfoFragment_.callSuperShowResult.
 */
final class PerfectInfoResultRunnable implements Runnable {

    private final UserPerfectInfoFragment_ fragment;
    private final String resultMessage;
    private final boolean userExist;
    private final String thirdPartyUid;

    PerfectInfoResultRunnable(UserPerfectInfoFragment_ fragment, String resultMessage, boolean userExist, String thirdPartyUid) {
        this.fragment = fragment;
        this.resultMessage = resultMessage;
        this.userExist = userExist;
        this.thirdPartyUid = thirdPartyUid;
    }

    @Override
    public void run() {
        UserPerfectInfoFragment_.callSuperShowResult(fragment, resultMessage, userExist, thirdPartyUid);
    }
}
