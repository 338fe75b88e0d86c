/*
 * Records the instance in its own static field, then runs the parent's startup.
 */
package fubao.android.app;

public final class AppApplication_
    extends AppApplication
{


    @Override
    public final void onCreate() {
        instance2 = this;
        super.onCreate();
    }

    private static AppApplication instance2;

}
