/*
 * Holds an activity and a login result so that the static AdvertisementActivity_.callSuperGoNext
 * can be called with them later, on whatever thread runs this Runnable.
 */
package fubao.android.ui.users;

import fubao.android.model.user.LoginResult;

final class AdGoNextRunnable implements Runnable {

    private final AdvertisementActivity_ activity;
    private final LoginResult loginResult;

    AdGoNextRunnable(AdvertisementActivity_ activity, LoginResult loginResult) {
        this.activity = activity;
        this.loginResult = loginResult;
    }

    @Override
    public void run() {
        AdvertisementActivity_.callSuperGoNext(activity, loginResult);
    }
}
