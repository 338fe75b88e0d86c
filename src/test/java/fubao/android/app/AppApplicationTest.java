package fubao.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import fubao.android.TestSupport;
import fubao.android.db.DatabaseHelper;
import fubao.android.model.push.PushMessage;
import fubao.android.model.user.LoginResult;
import fubao.android.storage.StorageFlags;
import fubao.android.storage.image.ImageCacheManager;

import java.io.File;
import java.net.URL;
import java.util.Scanner;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppApplicationTest {

    /**
     * Under Robolectric the application is the app's own generated AppApplication_.
     */
    private final AppApplication app = (AppApplication) TestSupport.context();

    /**
     * Reads false when the flag was never written.
     */
    private boolean storageUpdated() {
        return app.getSharedPreferences("fubao_storage", Context.MODE_PRIVATE).getBoolean("storage_updated", false);
    }

    @Test
    public void onCreateSetsUpFlagsAndImageCacheOncePerInstall() {
        assertTrue(app instanceof AppApplication_);
        assertTrue(app.getSharedPreferences("fubao_flags", Context.MODE_PRIVATE).getBoolean("isNew175", false));
        assertTrue(storageUpdated());

        // Clearing memory and still finding the bitmap shows it comes back from the disk cache,
        // which holds one file under ImageCache.
        Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ImageCacheManager.getInstance().putBitmap("/a.png", image);
        ImageCacheManager.getInstance().clearMemory();
        assertNotNull(ImageCacheManager.getInstance().getBitmap("/a.png"));
        assertEquals(1, new File(app.getCacheDir(), "ImageCache").list().length);

        // With the flag cleared, a second onCreate leaves it false, so this setup does not run
        // again.
        StorageFlags.update(app, false);
        app.onCreate();
        assertFalse(storageUpdated());
    }

    @Test
    public void startAppAndResetAppClearTheUserAndSetStorageFlags() throws Exception {
        // startApp must delete the push row created here and clear the saved login.
        Dao<PushMessage, ?> pushes = OpenHelperManager.getHelper(app, DatabaseHelper.class).getDao(PushMessage.class);
        pushes.create(new PushMessage());
        AppConfig.saveLoginResult(app, new LoginResult());

        StorageFlags.update(app, false);
        app.startApp();
        assertTrue(storageUpdated());
        assertEquals(0, pushes.countOf());
        assertNull(AppConfig.getLoginResult(app));

        StorageFlags.update(app, false);
        app.resetApp();
        assertTrue(storageUpdated());
        // Releases the helper taken at the top of the test.
        DatabaseHelper.release();
    }

    @Test
    public void aCrashReportReachesTheServer() throws Exception {
        StubServer server = TestSupport.startServer();
        try {
            // Reports the exception without throwing, so the test goes on.
            ACRA.getErrorReporter().handleSilentException(new IllegalStateException("测试崩溃"));
            URL crashes = new URL(AppConfig.getInstance(app).getHttpUrl() + "/crash");
            // Scanner with the \A delimiter reads the whole response as one token. A new stream is
            // opened on each poll.
            TestSupport.waitFor(() -> new Scanner(crashes.openStream(), "UTF-8").useDelimiter("\\A").next()
                    .contains("测试崩溃"));
        } finally {
            // Stopped in finally, so the ports are free for the next test even when waiting fails.
            server.stop();
        }
    }
}
