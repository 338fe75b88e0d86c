/*
 * Carries a dialog tag and an error message for later. When run, it passes both, along with its
 * activity, to UserIndexActivity_.callSuperOnLoginError.
 */
package fubao.android.ui.users;

final class LoginErrorRunnable implements Runnable {

    private final UserIndexActivity_ activity;
    private final String dialogTag;
    private final String message;

    LoginErrorRunnable(UserIndexActivity_ activity, String dialogTag, String message) {
        this.activity = activity;
        this.dialogTag = dialogTag;
        this.message = message;
    }

    @Override
    public void run() {
        UserIndexActivity_.callSuperOnLoginError(activity, dialogTag, message);
    }
}
