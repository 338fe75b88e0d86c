/*
 * Wraps PhotoAlbumActivity to bind its grid and cancel button and to move its two thread-bound
 * methods onto their threads. onCreate registers this instance with its own notifier, restores the
 * previous one and then sets the layout. The setContentView override fires onViewChanged, which
 * binds the views and listeners and calls initViews, and initViews starts loadAlbums. loadAlbums
 * is handed to BackgroundExecutor, and refreshAdapter is posted to the main looper.
 */
package fubao.android.ui.quan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import fubao.android.R;
import fubao.android.c.e.Album;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PhotoAlbumActivity_
    extends PhotoAlbumActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    // Accessors used by the posted tasks to run the original implementations
    static void callSuperRefreshAdapter(PhotoAlbumActivity_ activity_, List<Album> albums) {
        activity_.superRefreshAdapter(albums);
    }

    static void callSuperLoadAlbums(PhotoAlbumActivity_ activity_) {
        activity_.superLoadAlbums();
    }

    @Override
    public void loadAlbums() {
        // Returns at once. When the parent's loadAlbums runs, its call to refreshAdapter
        // dispatches to the override below, so the album results are posted back to the main
        // looper.
        BackgroundExecutor.execute(new LoadAlbumsTask(this, "", ""));
    }

    @Override
    public void refreshAdapter(List<Album> albums) {
        // The shared list is changed and the adapter notified on the UI thread, so this is posted
        // to the main looper even when the loader calls it.
        handler_.post(new RefreshAdapterTask(this, albums));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.photo_album_layout);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The grid is looked up twice, once into the typed field and once as an AdapterView for
        // the item-click listener.
        gridView = ((GridView) hasViews.findViewById(R.id.gridview));
        View cancel = hasViews.findViewById(R.id.cancel);
        if (cancel!= null) {
            cancel.setOnClickListener(new CancelClickListener(this));
        }
        AdapterView gridview = (AdapterView) hasViews.findViewById(R.id.gridview);
        if (gridview!= null) {
            gridview.setOnItemClickListener(new AlbumItemClickListener(this));
        }
        // initViews runs last, after the grid field and listeners are bound, because it sets the
        // adapter on gridView and starts loading.
        initViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void superRefreshAdapter(List<Album> albums) {
        super.refreshAdapter(albums);
    }

    private void superLoadAlbums() {
        super.loadAlbums();
    }

}
