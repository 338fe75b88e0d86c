/*
 * Holds the values for a successful login: a dialog tag, an activity class and a user id. When
 * run, it passes them with its activity to UserIndexActivity_.callSuperOnLoginSuccess.
 */
package fubao.android.ui.users;

final class LoginSuccessRunnable implements Runnable {

    private final UserIndexActivity_ activity;
    private final String dialogTag;
    private final Class<?> activityClass;
    private final String userId;

    LoginSuccessRunnable(UserIndexActivity_ activity, String dialogTag, Class<?> activityClass, String userId) {
        this.activity = activity;
        this.dialogTag = dialogTag;
        this.activityClass = activityClass;
        this.userId = userId;
    }

    @Override
    public void run() {
        UserIndexActivity_.callSuperOnLoginSuccess(activity, dialogTag, activityClass, userId);
    }
}
