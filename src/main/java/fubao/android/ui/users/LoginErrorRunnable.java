package fubao.android.ui.users;

final class LoginErrorRunnable implements Runnable {

    private final UserIndexActivity_ activity;
    private final String msg;
    private final String phone;

    LoginErrorRunnable(UserIndexActivity_ activity, String msg, String phone) {
        this.activity = activity;
        this.msg = msg;
        this.phone = phone;
    }

    @Override
    public void run() {
        UserIndexActivity_.callSuperOnLoginError(activity, msg, phone);
    }
}
