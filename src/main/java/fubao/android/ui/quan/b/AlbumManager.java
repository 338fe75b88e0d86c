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

    private static final String[] PROJECTION = new String[] {
            MediaStore.Images.Media._ID,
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
     * before init or when the query fails.
     */
    public synchronized List<Album> getAlbums() {
        Map<String, Album> albums = new LinkedHashMap<String, Album>();
        if (contentResolver == null) {
            Logger.warn("相册未初始化");
            return new ArrayList<Album>();
        }
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                if (StringUtils.isEmpty(path)) {
                    continue;
                }
                String key = bucketId == null ? "" : bucketId;
                Album album = albums.get(key);
                if (album == null) {
                    album = new Album(key, StringUtils.isEmpty(bucketName) ? "其他" : bucketName);
                    albums.put(key, album);
                }
                album.imageList.add(new ImageItem(id, path));
            }
        } catch (RuntimeException e) {
            Logger.error("读取相册失败", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new ArrayList<Album>(albums.values());
    }
}
