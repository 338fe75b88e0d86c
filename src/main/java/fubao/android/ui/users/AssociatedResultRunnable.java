/*
 * Captures the phone, success flag and message of an association attempt, so handleResult can be
 * called with them later, whenever the Runnable is run.
 */
package fubao.android.ui.users;

final class AssociatedResultRunnable implements Runnable {

    private final UserAssociatedAccountFragment_ fragment;
    private final String phone;
    private final boolean result;
    private final String msg;

    AssociatedResultRunnable(UserAssociatedAccountFragment_ fragment, String phone, boolean result, String msg) {
        this.fragment = fragment;
        this.phone = phone;
        this.result = result;
        this.msg = msg;
    }

    @Override
    public void run() {
        fragment.handleResult(phone, result, msg);
    }
}
