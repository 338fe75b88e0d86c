package fubao.android.ui.users;

final class LoginSuccessRunnable implements Runnable {

    private final UserIndexActivity_ activity;
    private final String m;
    private final Class<?> t;
    private final String userId;

    LoginSuccessRunnable(UserIndexActivity_ activity, String m, Class<?> t, String userId) {
        this.activity = activity;
        this.m = m;
        this.t = t;
        this.userId = userId;
    }

    @Override
    public void run() {
        UserIndexActivity_.callSuperOnLoginSuccess(activity, m, t, userId);
    }
}
