package fubao.android.ui.users;

import org.androidannotations.api.BackgroundExecutor;

/**
 * A background executor task that calls UserRegFragment_.callSuperRegister with its fragment and
 * two strings when executed.
 */
final class RegTask extends BackgroundExecutor.Task {

    private final UserRegFragment_ fragment;
    private final String first;
    private final String second;

    RegTask(UserRegFragment_ fragment, String id, String serial, String first, String second) {
        // The id and serial go to BackgroundExecutor.Task unchanged; a delay of 0 queues it to run
        // at once.
        super(id, 0, serial);
        this.fragment = fragment;
        this.first = first;
        this.second = second;
    }

    @Override
    public void execute() {
        UserRegFragment_.callSuperRegister(fragment, first, second);
    }
}
