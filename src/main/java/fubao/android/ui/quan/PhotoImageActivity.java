/*
 * Shows an album's images in a grid, lets the user toggle each one, and on finish broadcasts the
 * selected images and closes both itself and the album picker. The image list comes from the
 * "albumItems" extra and is shared with the adapter. A toggle therefore only flips the item's flag
 * and then redraws the grid.
 */
package fubao.android.ui.quan;

import android.content.Intent;
import android.widget.Button;
import android.widget.GridView;

import fubao.android.R;
import fubao.android.c.e.ImageItem;
import fubao.android.util.Logger;
import fubao.android.ui.BaseActivity;
import fubao.android.ui.quan.a.ImageAdapter;

import java.io.Serializable;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.image_grid_layout)
public class PhotoImageActivity extends BaseActivity {

    @ViewById(R.id.gridview)
    GridView gridView;

    @Extra("albumItems")
    List<ImageItem> imageItems;

    @ViewById(R.id.finishBtn)
    Button finishButton;

    private ImageAdapter adapter;
    /**
     * Number of selected images, raised or lowered by one on each toggle.
     */
    private int selectedCount=0;

    @Click(R.id.finishBtn)
    final void sendSelectedImages(){
        Logger.log("准备发送广播: photoAlbum");
        // The broadcast carries the picked items' paths (List<String>, as PhotoAlblumReceiver reads it).
        sendBroadcast(new Intent("photoAlbum").putExtra("imagePaths", ImageItem.selectedPaths(imageItems)));
        Logger.log("发送完毕");

        // The album picker is closed through its static instance when one is alive, so finishing
        // also leaves that screen.
        if(PhotoAlbumActivity.instance != null){
            PhotoAlbumActivity.instance.finish();
        }
        finish();
    }

    @ItemClick(R.id.gridview)
    final void onImageClick(ImageItem imageItem){
        imageItem.isSelected = !imageItem.isSelected;
        // The button shows the count: two selections give "完成(2)", and the label returns to plain
        // "完成" when the count reaches zero.
        selectedCount = imageItem.isSelected ? selectedCount+1:selectedCount-1;
        if(selectedCount > 0){
            finishButton.setText("完成(" + selectedCount + ")");
        }else{
            finishButton.setText("完成");
        }

        adapter.notifyDataSetChanged();
    }

    @AfterViews
    final void initViews(){
        adapter = new ImageAdapter(this, imageItems);
        gridView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the grid each time the screen returns. The adapter already exists by now because
        // initViews runs during onCreate.
        adapter.notifyDataSetChanged();
    }
}
