/*
 * A background executor task that calls UserLoginFragment_.callSuperLogin with its fragment and
 * two strings when executed.
 */
package fubao.android.ui.users;

import org.androidannotations.api.BackgroundExecutor;

final class LoginTask extends BackgroundExecutor.Task {

    private final UserLoginFragment_ fragment;
    private final String first;
    private final String second;

    LoginTask(UserLoginFragment_ fragment, String id, String serial, String first, String second) {
        // The id and serial go to BackgroundExecutor.Task unchanged, and the 0 is the task's
        // delay, so it is queued to run without waiting.
        super(id, 0, serial);
        this.fragment = fragment;
        this.first = first;
        this.second = second;
    }

    @Override
    public void execute() {
        UserLoginFragment_.callSuperLogin(fragment, first, second);
    }
}
