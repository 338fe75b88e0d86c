/*
 * Keeps one UserServiceHelper for each application context, building it with that context and
 * registering its reply receiver.
 */
package fubao.android.ui.users.service;

import android.content.Context;

/**
 * The single UserServiceHelper of the application.
 */
public final class UserServiceHelper_ extends UserServiceHelper {

    private static UserServiceHelper_ instance_;

    private UserServiceHelper_(Context context) {
        this.context = context;
    }

    public static synchronized UserServiceHelper_ getInstance_(Context context) {
        Context app = context.getApplicationContext();
        // A new Application (a new process, or a new test) gets a new helper.
        if (instance_ == null || instance_.context != app) {
            instance_ = new UserServiceHelper_(app);
            // Without this, the new helper would not receive reply broadcasts.
            instance_.registerReceiver();
        }
        return instance_;
    }
}
