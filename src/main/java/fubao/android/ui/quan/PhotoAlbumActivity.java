package fubao.android.ui.quan;

import android.content.Intent;
import android.widget.GridView;

import fubao.android.R;
import fubao.android.c.e.Album;
import fubao.android.ui.BaseActivity;
import fubao.android.ui.quan.a.AlbumAdapter;
import fubao.android.ui.quan.b.AlbumManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.photo_album_layout)
public class PhotoAlbumActivity extends BaseActivity {

    @ViewById(R.id.gridview)
    GridView gridView;
    /**
     * Set in initViews so that PhotoImageActivity can close this picker after sending; cleared in
     * onDestroy.
     */
    public static PhotoAlbumActivity instance=null;
    private AlbumManager albumManager;
    private AlbumAdapter adapter;
    /**
     * The adapter shares this same list object, so items are appended on the UI thread and appear
     * after notifyDataSetChanged.
     */
    private List<Album> albumItems=new ArrayList<>();

    @Click(R.id.cancel)
    final void onCancelClick(){
        finish();
    }

    @ItemClick(R.id.gridview)
    final void onAlbumClick(Album album){
        Intent intent = new Intent(this, PhotoImageActivity_.class);
        // The cast needs imageList to be Serializable at runtime, or it throws ClassCastException.
        intent.putExtra("albumItems", (Serializable) album.imageList);
        startActivity(intent);
    }

    @AfterViews
    final void initViews(){
        albumManager = AlbumManager.getInstance();
        albumManager.init(this);
        instance=this;
        adapter=new AlbumAdapter(this, albumItems);
        gridView.setAdapter(adapter);

        loadAlbums();
    }

    @Background
    void loadAlbums(){
        // Runs off the UI thread. The albums reach the shared list only through the UI-thread
        // method below.
        refreshAdapter(albumManager.getAlbums());
    }

    @UiThread
    void refreshAdapter(List<Album> albums){
        albumItems.addAll(albums);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
