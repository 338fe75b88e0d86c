package fubao.android.ui.users;

import org.androidannotations.api.BackgroundExecutor;

/**
 * A background executor task that calls UserPerfectInfoFragment_.callSuperSubmitInfo with its
 * fragment and two strings when executed.
 */
final class PerfectInfoTask extends BackgroundExecutor.Task {

    private final UserPerfectInfoFragment_ fragment;
    private final String first;
    private final String second;

    PerfectInfoTask(UserPerfectInfoFragment_ fragment, String id, String serial, String first, String second) {
        // The id and serial go to BackgroundExecutor.Task unchanged; a delay of 0 queues it to run
        // at once.
        super(id, 0, serial);
        this.fragment = fragment;
        this.first = first;
        this.second = second;
    }

    @Override
    public void execute() {
        UserPerfectInfoFragment_.callSuperSubmitInfo(fragment, first, second);
    }
}
