/*
 * Tests the quan web screens under Robolectric. The tab's WebView must load the configured URL,
 * plus the login key when one is saved. Back must walk page history before finishing, and the ad
 * screen must load the URL it is given. Photos picked from an in-memory MediaStore must reach the
 * page through JavaScript, and album loading is checked against a lock on AlbumManager. showTab
 * hosts the fragment in a bare FragmentActivity and returns its WebView, and loadedUrl polls the
 * shadow for the last loaded URL. Media takes over MediaStore.AUTHORITY with one SQLite table,
 * which addImage fills through the content resolver.
 */
package fubao.android.ui.quan;

import static fubao.android.TestSupport.context;
import static fubao.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import fubao.android.R;
import fubao.android.app.AppConfig;
import fubao.android.model.user.LoginResult;
import fubao.android.ui.quan.b.AlbumManager;
import fubao.android.ui.quan.b.JsBridge;
import fubao.android.ui.spot.SpotToQuanActivity_;

import java.util.concurrent.ThreadPoolExecutor;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuanScreensTest {

    /** The device's MediaStore images, in memory. */
    public static class Media extends ContentProvider {
        /**
         * Only query and insert do real work; getType, delete and update return null or 0.
         * Registering it under MediaStore.AUTHORITY makes the app's image queries read this table.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // create(null) opens an in-memory database, so each registration starts with an empty
            // table; only _id has a type, and as integer primary key it takes the next row id.
            db = SQLiteDatabase.create(null);
            db.execSQL("create table images (_id integer primary key, _data, bucket_id, bucket_display_name, date_added)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // The URI is ignored, so every query hits the images table; columns, selection,
            // arguments and order pass through with no grouping or having clause.
            return db.query("images", columns, where, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The returned URI carries the new row id, so the first image inserted comes back as
            // the external content URI with id 1 appended.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    @Test
    public void tabLoadsConfiguredWebUrlWithLoginKey() throws Exception {
        String webUrl = context().getString(R.string.web_url);
        // With no saved login, the loaded URL is web_url unchanged.
        assertEquals(webUrl, loadedUrl(showTab()));

        LoginResult login = new LoginResult();
        login.setLoginKey("k 1");
        AppConfig.saveLoginResult(context(), login);
        // The key "k 1" is form-encoded, with the space becoming '+', and appended as the loginKey
        // query parameter.
        assertEquals(webUrl + "?loginKey=k+1", loadedUrl(showTab()));
    }

    @Test
    public void backGoesBackInPageHistoryFirst() throws Exception {
        String webUrl = context().getString(R.string.web_url);
        // A relative toUrl is resolved against web_url, so "index.html" loads web_url followed by
        // "index.html".
        SpotToQuanActivity_ screen = open("index.html");
        WebView web = (WebView) screen.findViewById(R.id.quan_webview);
        assertEquals(webUrl + "index.html", loadedUrl(web));
        // the page shown, then a link followed in it
        shadowOf(web).pushEntryToHistory(webUrl + "index.html");
        shadowOf(web).pushEntryToHistory(webUrl + "post.html");

        // With two history entries, the first back press returns to index.html and keeps the
        // activity; the second finds no history and finishes it.
        screen.onBackPressed();
        assertEquals(webUrl + "index.html", web.getUrl());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void adFragmentLoadsItsUrlArgument() throws Exception {
        // An absolute toUrl is loaded as given, not appended to web_url.
        assertEquals("http://127.0.0.1/promo.html", loadedUrl((WebView) open("http://127.0.0.1/promo.html")
                .findViewById(R.id.quan_webview)));
    }

    @Test
    public void photosPickedInAlbumReachThePage() throws Exception {
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        addImage("/sdcard/DCIM/Camera/a.jpg", "Camera", 1);
        addImage("/sdcard/Pictures/Screenshots/s.png", "Screenshots", 2);
        addImage("/sdcard/DCIM/Camera/b.jpg", "Camera", 3);
        // Calling openAlbum on the interface registered as "js_invoke" stands in for the page
        // calling it; the album activity is started from the application context, so it is read
        // from the application's shadow.
        WebView web = showTab();
        ((JsBridge) shadowOf(web).getJavascriptInterface("js_invoke")).openAlbum();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PhotoAlbumActivity_.class.getName(), opened.getComponent().getClassName());

        PhotoAlbumActivity_ albums = Robolectric.buildActivity(PhotoAlbumActivity_.class, opened).setup().get();
        GridView folders = (GridView) albums.findViewById(R.id.gridview);
        // Images are grouped by bucket, giving Camera with two and Screenshots with one, in that
        // order.
        waitFor(() -> folders.getCount() == 2);
        assertEquals("Camera(2)", label(folders, 0));
        assertEquals("Screenshots(1)", label(folders, 1));
        folders.performItemClick(null, 0, 0);

        // Clicking folder 0 started the image grid for Camera; its intent is taken from the albums
        // activity's shadow.
        PhotoImageActivity_ images = Robolectric.buildActivity(PhotoImageActivity_.class,
                shadowOf(albums).getNextStartedActivity()).setup().get();
        GridView pictures = (GridView) images.findViewById(R.id.gridview);
        TextView finish = (TextView) images.findViewById(R.id.finishBtn);
        // Picking positions 0 and 1 makes the count 2, and tapping 0 again unpicks it, leaving 1.
        // Since the result holds a.jpg, the grid lists b.jpg (date_added 3) before a.jpg
        // (date_added 1).
        pictures.performItemClick(null, 0, 0);
        pictures.performItemClick(null, 1, 0);
        assertEquals("完成(2)", finish.getText().toString());
        pictures.performItemClick(null, 0, 0);
        assertEquals("完成(1)", finish.getText().toString());

        // Finish sends the picked paths to the page as a JSON array passed to onAlbumResult, and
        // closes both picker activities.
        finish.performClick();
        waitFor(() -> shadowOf(web).getLastEvaluatedJavascript() != null);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("onAlbumResult([\"/sdcard/DCIM/Camera/a.jpg\"])"));
        assertTrue(albums.isFinishing() && images.isFinishing());
    }

    @Test
    public void loadedAlbumsReachTheGridListOnlyWhenItIsTold() throws Exception {
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        addImage("/sdcard/DCIM/Camera/a.jpg", "Camera", 1);
        // The cast holds only while AndroidAnnotations' default executor is a ThreadPoolExecutor;
        // the completed-task count taken here is the baseline for detecting the load.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) BackgroundExecutor.DEFAULT_EXECUTOR;
        long done = pool.getCompletedTaskCount();
        GridView folders;
        // The monitor is held only while the activity sets up, so a load that synchronizes on
        // AlbumManager cannot deliver before the grid view exists.
        synchronized (AlbumManager.getInstance()) { // the load waits until the grid is shown
            folders = (GridView) Robolectric.buildActivity(PhotoAlbumActivity_.class).setup().get()
                    .findViewById(R.id.gridview);
        }
        // Spins until at least one more task has completed and the pool is idle with an empty
        // queue, so the load's work is done while the main looper has not yet run.
        while (pool.getCompletedTaskCount() == done || pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
            Thread.sleep(10); // the load has run, the UI thread not yet
        }
        // At this point the adapter is still empty, which shows that the result reaches the grid
        // only on the UI thread; waitFor then sees both the grid and its adapter reach one folder.
        assertEquals(0, folders.getAdapter().getCount());
        waitFor(() -> folders.getCount() == 1 && folders.getAdapter().getCount() == 1);
    }

    private static WebView showTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        QuanWebviewFragment_ tab = new QuanWebviewFragment_();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return (WebView) tab.getView().findViewById(R.id.quan_webview);
    }

    private static String loadedUrl(WebView web) throws Exception {
        // waitFor polls until the shadow records a load; only the last URL loaded is kept, so any
        // earlier loads are not seen.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        return shadowOf(web).getLastLoadedUrl();
    }

    private static SpotToQuanActivity_ open(String url) {
        return Robolectric.buildActivity(SpotToQuanActivity_.class,
                new Intent(context(), SpotToQuanActivity_.class).putExtra("toUrl", url)).setup().get();
    }

    private static void addImage(String path, String folder, int added) {
        ContentValues values = new ContentValues();
        values.put("_data", path);
        // The bucket id is the folder name's hashCode, so both Camera images share one id and
        // albums group under it.
        values.put("bucket_id", folder.hashCode());
        values.put("bucket_display_name", folder);
        values.put("date_added", added);
        // The insert goes through the content resolver to whatever provider holds
        // MediaStore.AUTHORITY, which is Media once setupContentProvider has run.
        context().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static String label(GridView grid, int position) {
        // Builds a fresh cell for the position and reads its album_name text, which takes the form
        // "name(count)".
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.album_name)).getText().toString();
    }
}
