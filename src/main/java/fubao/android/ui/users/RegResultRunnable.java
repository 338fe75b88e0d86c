package fubao.android.ui.users;

/**
 * Holds a result message, a userExist flag and a third-party uid. When run, it passes them with
 * its fragment to UserRegFragment_.callSuperShowResult.
 */
final class RegResultRunnable implements Runnable {

    private final UserRegFragment_ fragment;
    private final String resultMessage;
    private final boolean userExist;
    private final String thirdPartyUid;

    RegResultRunnable(UserRegFragment_ fragment, String resultMessage, boolean userExist, String thirdPartyUid) {
        this.fragment = fragment;
        this.resultMessage = resultMessage;
        this.userExist = userExist;
        this.thirdPartyUid = thirdPartyUid;
    }

    @Override
    public void run() {
        UserRegFragment_.callSuperShowResult(fragment, resultMessage, userExist, thirdPartyUid);
    }
}
