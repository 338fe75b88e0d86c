package fubao.android.app;

import android.app.Application;
import android.graphics.Bitmap;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import fubao.android.R;
import fubao.android.app.log.HttpReportSender;
import fubao.android.commons.AppSetup;
import fubao.android.commons.LocalData;
import fubao.android.commons.MemoryCache;
import fubao.android.commons.SessionManager;
import fubao.android.commons.StartMode;
import fubao.android.db.DatabaseHelper;
import fubao.android.storage.StorageCache;
import fubao.android.storage.StorageFlags;
import fubao.android.storage.image.CacheMode;
import fubao.android.storage.image.ImageCacheManager;
import fubao.android.storage.prefs.SharedPreferenceHelper;
import fubao.android.tasks.StartupTasks;
import fubao.android.ui.futures.data.FuturesCache;
import fubao.android.util.FileUtils;
import fubao.android.util.Logger;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.androidannotations.annotations.EApplication;

/**
 * This class is an implementation of Application for the Application
 * 
 * As well as containing business logic for application-wide startup and tear
 * down, this class also allows data to be kept app-wide. It can be
 * accessed through the injected variable (when using AndroidAnnotations),
 * or through the static getInstance() method, which can be useful when Context
 * instances (i.e. Activities, Services) cannot be injected, such as static
 * initialisers.
 */
@ReportsCrashes(
                formKey = "",
                mode =ReportingInteractionMode.TOAST,
                customReportContent = { ReportField.APP_VERSION_NAME, ReportField.APP_VERSION_CODE, ReportField.USER_APP_START_DATE, ReportField.ANDROID_VERSION,
                                        ReportField.PHONE_MODEL, ReportField.DEVICE_ID, ReportField.BRAND, ReportField.PRODUCT, ReportField.USER_CRASH_DATE,
                                        ReportField.PACKAGE_NAME, ReportField.CUSTOM_DATA, ReportField.STACK_TRACE },
                resToastText = R.string.app_error_message,
                forceCloseDialogAfterToast = false)
@EApplication
public class AppApplication extends Application  {
    
    public static String currentUser = null;
    
    public static boolean isForeground = false;

    // The jump target of a WeChat message that arrived while the app was closed.
    public static String jump = null;

    private static AppApplication instance = null;

    // Images in the disk cache are stored as PNG.
    private static final Bitmap.CompressFormat imageCacheFormat = Bitmap.CompressFormat.PNG;

    // Returns null until onCreate has run.
    public static AppApplication getInstance() {
        return instance;
    }

    // Storage flags are set before the directories are prepared, and the database is initialized
    // last.
    private void initCoreComponents() {
        StorageFlags.update(getApplicationContext(), true);
        // data files
        FileUtils.prepareDir(getCacheDir());
        FileUtils.prepareDir(getFilesDir());
        // database
        OpenHelperManager.getHelper(this, DatabaseHelper.class).initialize();
    }

    // Only a full reset clears LocalData. Memory, storage and futures caches are always cleared,
    // and the storage flags are left false.
    public final void resetAppState(boolean fullReset) {
        if (fullReset) {
            LocalData.clear(this);
        }
        MemoryCache.clear();
        StorageCache.clear();
        StorageCache.release();
        if (FuturesCache.futureCache != null) {
            FuturesCache.futureCache.clear();
        }
        FuturesCache.futureCache = null;

        StorageFlags.update(getApplicationContext(), false);
    }

    // The reset runs first and initCoreComponents second, so the last StorageFlags update is true.
    public final void startApp() {
        AppSetup.prepare(this);
        resetAppState(true);
        initCoreComponents();
        SessionManager.reset();
        SessionManager.start(StartMode.DEFAULT);
    }

    // The same order as startApp, with a restart of the session.
    public final void resetApp() {
        AppSetup.prepare(this);
        resetAppState(true);
        initCoreComponents();
        SessionManager.reset();
        SessionManager.restart();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is set first so getInstance works for everything that onCreate starts.
        instance = this;
        
        ACRA.init(AppApplication.this);
        
        // The report sender is replaced only after ACRA has been initialized.
        ACRA.getErrorReporter().setReportSender(new HttpReportSender(AppApplication.this));
        
        Logger.log("AppApplication onCreate");
        
        // initializing SharedPreferenceHelper
        SharedPreferenceHelper.init(AppApplication.this);
        // This runs once per install: the flag is written right after the update, so later
        // launches skip it.
        if(!SharedPreferenceHelper.hasFlag("isNew175")){
        	StorageFlags.update(AppApplication.this, true);
        	SharedPreferenceHelper.setFlag("isNew175");
        }
        
        StartupTasks.run(getApplicationContext());

        // image cache initialization
        ImageCacheManager.getInstance().init(AppApplication.this, "ImageCache", imageCacheFormat, CacheMode.DISK);
        //Set Share detail here
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        //微信 appid appsecret
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY","YOUR_WEIBO_APP_SECRET");
        //新浪微博 appkey appsecret
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        //QQ和Qzone appid appkey
        UMShareAPI.get(AppApplication.this);

        // The current user is cleared on every process start.
        currentUser = null;
    }

    @Override
    public void onLowMemory() {
        Logger.log("AppApplication onLowMemory");
        super.onLowMemory();
    }
    
    @Override
    public void onTerminate() {
        Logger.log("AppApplication onTerminate");
        super.onTerminate();
    }

}
