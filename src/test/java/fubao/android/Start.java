/*
 * Drives the app screen by screen. run starts the server from TestSupport, opens the launcher
 * activity and then keeps taking the next activity the app starts, showing each one and typing the
 * login at most once. runHost is the one pump: it moves the main looper, gives real threads time
 * to run and starts each requested service once, and nextActivity and show both loop on it for a
 * stretch of real time. The run ends when no new activity starts within 10 s, and the server is
 * stopped even if a step throws.
 */
package fubao.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fubao.android.ui.MainTabActivityTest;
import fubao.android.ui.users.AdvertisementActivity_;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import server.StubServer;

/**
 * The start command (README): the stand-in server and the launcher activity under Robolectric, which acts as the
 * app's Android host here: it starts the activities and services the app asks for, prints each screen it reaches
 * (activity name and visible texts) and saves a PNG of it under target/screens/. With -Dlogin.name and
 * -Dlogin.password it logs in through the login screen. Not part of the test run (surefire runs *Test classes).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// The main screen needs TabHost's own code, as in its test.
@Config(shadows = {MainTabActivityTest.RealTabHost.class, MainTabActivityTest.RealTabSpec.class})
public class Start {

    // Class names of services already created. A second start request for the same class is
    // ignored, not delivered to the running service.
    private final Set<String> services = new HashSet<>();
    // Numbers the saved pictures in the order the screens were shown.
    private int shown;

    @Test
    public void run() throws Exception {
        StubServer server = TestSupport.startServer();
        try {
            String name = System.getProperty("login.name");
            String password = System.getProperty("login.password");
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(TestSupport.context(), AdvertisementActivity_.class);
            Activity screen = show(Robolectric.buildActivity(AdvertisementActivity_.class, launch).setup().get());
            // Set after the first login attempt, so coming back to the login screen does not type
            // and click again.
            boolean typed = false;
            for (Intent next; (next = nextActivity()) != null;) {
                screen = show(Robolectric.buildActivity(activityClass(next), next).setup().get());
                if (!typed && name != null && screen.findViewById(R.id.login_login_btn) != null) {
                    ((TextView) screen.findViewById(R.id.login_user_name_edittext)).setText(name);
                    ((TextView) screen.findViewById(R.id.login_password_edittext)).setText(password);
                    System.out.println("-- logging in as " + name);
                    screen.findViewById(R.id.login_login_btn).performClick();
                    typed = true;
                }
            }
            System.out.println("-- ends on " + screen.getClass().getName());
        } finally {
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // Needs an explicit intent: one without a component gives a null getComponent and a
        // NullPointerException here.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /** Runs the host for up to 10 s, starting the services asked for, until the app starts another activity. */
    private Intent nextActivity() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Each pass costs at least 20 ms of real time and moves the looper 100 ms, so 10 s of
        // waiting advances the app's main-thread clock by up to about 50 s.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;) {
            runHost();
            Intent next = app.getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    private void runHost() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A real sleep, since threads outside the main looper, such as socket I/O, do not advance
        // with idleFor.
        Thread.sleep(20);
        for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
            String service = s.getComponent().getClassName();
            if (services.add(service)) {
                // Created and started once with flags 0 and start id 1, like a first start by the
                // system.
                Robolectric.buildService(Class.forName(service).asSubclass(android.app.Service.class), s)
                        .create().startCommand(0, 1);
            }
        }
    }

    /** Lets the screen load for 2 s, then prints its texts and saves its picture. */
    private Activity show(Activity activity) throws Exception {
        // About 2 s of passes, so up to roughly 10 s of looper time pass before the screen is
        // read.
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end;) {
            runHost();
        }
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("== " + activity.getClass().getName() + ": " + String.join(" | ", texts));
        // A view that was never laid out has no size and would make createBitmap throw, so no
        // picture is saved for it.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            // The first screen becomes 01-AdvertisementActivity_.png and the next starts with 02-,
            // so the files sort in the order shown.
            File file = new File("target/screens", String.format("%02d-%s.png", ++shown, activity.getClass().getSimpleName()));
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   saved " + file);
        }
        return activity;
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown is false when the view or any ancestor is hidden, so a hidden branch is skipped
        // whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
