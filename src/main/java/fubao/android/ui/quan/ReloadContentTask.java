/*
 * A background executor task with the given id and serial key and no delay; running it calls
 * QuanWebviewFragment_.callSuperReloadContent for the held fragment.
 */
package fubao.android.ui.quan;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Runs QuanFragment.reloadContent on the background executor.
 */
class ReloadContentTask extends BackgroundExecutor.Task {

    private final QuanWebviewFragment_ fragment;

    ReloadContentTask(QuanWebviewFragment_ fragment, String id, String serial) {
        super(id, 0, serial);
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        QuanWebviewFragment_.callSuperReloadContent(fragment);
    }
}
