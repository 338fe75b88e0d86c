/*
 * Captures the phone, success flag and message of a password reset, so handleResult can be called
 * with them later, when the Runnable is run.
 */
package fubao.android.ui.users;

final class ForgetPswResultRunnable implements Runnable {

    private final UserForgetPswFragment_ fragment;
    private final String phone;
    private final boolean result;
    private final String msg;

    ForgetPswResultRunnable(UserForgetPswFragment_ fragment, String phone, boolean result, String msg) {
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
