/*
 * Runs doSubmit with the two captured values as a background task. The id and serial go to
 * BackgroundExecutor.Task with zero delay, and tasks sharing a serial run one after another.
 */
package fubao.android.ui.users;

import org.androidannotations.api.BackgroundExecutor;

final class ForgetPswSubmitTask extends BackgroundExecutor.Task {

    private final UserForgetPswFragment_ fragment;
    private final String firstValue;
    private final String secondValue;

    ForgetPswSubmitTask(UserForgetPswFragment_ fragment, String id, String serial, String firstValue, String secondValue) {
        super(id, 0, serial);
        this.fragment = fragment;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    @Override
    public void execute() {
        fragment.doSubmit(firstValue, secondValue);
    }
}
