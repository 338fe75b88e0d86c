/*
 * Keeps one AdConfigProvider per application context and runs the provider's loading on the
 * background executor. getInstance builds and refreshes a new provider whenever none exists or the
 * application context differs from the stored one. The override moves each loadAdConfig call off
 * the caller's thread.
 */
package fubao.android.ui.news.config;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;

/**
 * The single AdConfigProvider of the application; the first getInstance starts loading the ad config.
 */
public final class AdConfigLoader extends AdConfigProvider {

    /**
     * Guarded by the class lock that getInstance takes.
     */
    private static AdConfigLoader instance_;

    private AdConfigLoader(Context context) {
        this.context = context;
    }

    public static synchronized AdConfigLoader getInstance(Context context) {
        // The application context is stored, not the caller's activity, and is compared by
        // identity.
        Context app = context.getApplicationContext();
        // A new Application (a new process, or a new test) gets a new provider.
        if (instance_ == null || instance_.context != app) {
            instance_ = new AdConfigLoader(app);
            instance_.refresh();
        }
        return instance_;
    }

    @Override
    public void loadAdConfig() {
        // The task has an empty id and serial and no delay, so it is not grouped with other serial
        // tasks.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                AdConfigLoader.super.loadAdConfig();
            }
        });
    }
}
