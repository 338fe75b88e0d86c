/*
 * Lists the device's pictures as albums. It is a singleton whose init must run before getAlbums,
 * which otherwise has no resolver. getAlbums queries the image store sorted by DATE_ADDED
 * descending and walks the rows once: it creates an Album the first time a bucket id appears and
 * appends each path to it. The LinkedHashMap keeps first-appearance order, so albums are ordered
 * by their newest picture and each list stays newest first. Both methods hold the instance lock.
 */
package fubao.android.ui.quan.b;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import fubao.android.c.e.Album;
import fubao.android.c.e.ImageItem;
import fubao.android.util.Logger;
import fubao.android.util.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's pictures from MediaStore and groups them by folder (bucket). getAlbums does a
 * query, so it is called off the UI thread.
 */
public final class AlbumManager {

    private static final AlbumManager instance = new AlbumManager();

    // Column order as getAlbums reads them
    private static final String[] PROJECTION = new String[] {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME };

    private ContentResolver contentResolver;

    private AlbumManager() {
    }

    public static AlbumManager getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        contentResolver = context.getApplicationContext().getContentResolver();
    }

    /**
     * The albums in the order of their newest picture; each album's pictures newest first. Empty
     * when the query fails.
     */
    public synchronized List<Album> getAlbums() {
        Map<String, Album> albums = new LinkedHashMap<String, Album>();
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            Logger.warn("读取相册失败");
            return new ArrayList<Album>();
        }
        while (cursor.moveToNext()) {
            // String.valueOf turns a null bucket into the key "null", so pictures without a bucket
            // share one album.
            String bucketId = String.valueOf(cursor.getString(1));
            Album album = albums.get(bucketId);
            if (album == null) {
                String name = cursor.getString(2);
                // The album's name comes from its first, newest row; an empty name is shown as 其他.
                album = new Album(StringUtils.isEmpty(name) ? "其他" : name);
                albums.put(bucketId, album);
            }
            album.imageList.add(new ImageItem(cursor.getString(0)));
        }
        // Closed only after every row is read; the map's values are copied into a new list for the
        // caller.
        cursor.close();
        return new ArrayList<Album>(albums.values());
    }
}
