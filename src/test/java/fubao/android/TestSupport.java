/*
 * Shared helpers for the Robolectric tests: they start a StubServer on the ports in the app's
 * resources, run the socket service FBService_, and turn the main looper while real threads do
 * their work. waitFor and awaitBackgroundTasks both poll. The first advances the main looper until
 * a check holds. The second watches the @Background executor's pool until it has gone quiet.
 * startService keeps the last controller in a static field, so every test in the JVM shares it and
 * each call tears down the one before. signIn combines startService and waitFor to log in through
 * the app's own call.
 */
package fubao.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import fubao.android.app.AppConfig;
import fubao.android.model.user.LoginResult;
import fubao.android.services.FBService_;
import fubao.android.ui.users.service.UserServiceHelper_;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import org.androidannotations.api.BackgroundExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import server.StubServer;

/** The stand-in server on the configured ports, the socket service, and waiting while the main looper runs. */
public final class TestSupport {

    /**
     * met may throw, so a check can do I/O, such as reading a URL, and the exception then ends
     * waitFor.
     */
    public interface Condition {
        boolean met() throws Exception;
    }

    /**
     * The controller of the last service started by startService. It is static, so it outlives a
     * single test and the next startService call destroys it.
     */
    private static ServiceController<FBService_> service;

    private TestSupport() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Both ports come from the app's integer resources, so the app under test reaches this server;
     * the caller must stop it.
     */
    public static StubServer startServer() throws Exception {
        StubServer server = new StubServer();
        server.start(context().getResources().getInteger(R.integer.socket_port),
                context().getResources().getInteger(R.integer.http_port));
        return server;
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    public static void waitFor(Condition condition) throws Exception {
        // fail throws an AssertionError, so the loop ends at most about 15 s after it starts.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.met()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            // Advancing the looper by 20 ms runs main-thread tasks that are due, and the real
            // sleep below gives background threads time to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** A finger pulls the view down by distance pixels in ten steps, as the pull-to-refresh library follows it, and lifts. */
    public static void pull(View view, int distance) {
        // MotionEvent.obtain takes downTime, eventTime, action, x, y and metaState, so only y
        // changes. With distance 300 the moves reach y = 130, 160, … 400.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int n = 1; n <= 10; n++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 100 + distance * n / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100 + distance, 0));
        // Runs main-thread work posted with delays of up to 500 ms after the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Starts the socket service and returns it; the one started here before is destroyed first, so one runs at a time. */
    public static FBService_ startService() throws Exception {
        if (service != null) {
            // Its own background tasks (its first connect) end before it stops, and its monitor thread, which
            // fails what is queued as it ends, ends before anything new is queued.
            awaitBackgroundTasks();
            Thread monitor = FBService_.getMonitor();
            service.destroy();
            if (monitor != null) {
                monitor.join(5000);
            }
        }
        ServiceController<FBService_> created = Robolectric.buildService(FBService_.class).create();
        // onDestroy and onCreate close the earlier socket in the background: let that run before the service connects.
        awaitBackgroundTasks();
        // Its first connect, a background task, ends before anything is queued: a request queued meanwhile makes
        // the monitor thread spin (Robolectric's SystemClock.sleep returns at once) and starve that task.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) BackgroundExecutor.DEFAULT_EXECUTOR;
        // This count taken before startCommand lets the loop below notice the first task the
        // service submits, which is its connect. If none arrives, the loop gives up after 5 s.
        long tasks = pool.getTaskCount();
        service = created.startCommand(0, 1);
        for (long end = System.currentTimeMillis() + 5000; pool.getTaskCount() == tasks && System.currentTimeMillis() < end;) {
            Thread.sleep(10);
        }
        awaitBackgroundTasks();
        return service.get();
    }

    /** Waits, at most 5 s, until the app's @Background tasks have all run. */
    private static void awaitBackgroundTasks() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) BackgroundExecutor.DEFAULT_EXECUTOR;
        long end = System.currentTimeMillis() + 5000;
        // The pool must be idle on two checks in a row, 10 ms apart, so a task handed on between
        // checks is not missed. After 5 s the loop stops without failing.
        for (int idle = 0; idle < 2 && System.currentTimeMillis() < end; Thread.sleep(10)) {
            idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? idle + 1 : 0;
        }
    }

    /** Starts the socket service and signs in through the app's own login call. */
    public static LoginResult signIn(final String account, final String password) throws Exception {
        startService();
        // A one-element array, so the lambda on the other thread can store the reply.
        final Object[] reply = new Object[1];
        // login runs off the test thread, which stays free to turn the main looper in waitFor.
        new Thread(() -> reply[0] = UserServiceHelper_.getInstance_(context()).login(account, password)).start();
        // Waits for both the call's return and the stored login result, since either may come
        // first.
        waitFor(() -> reply[0] != null && AppConfig.getLoginResult(context()) != null);
        return AppConfig.getLoginResult(context());
    }
}
