/*
 * Wraps PhotoImageActivity to read its image list from the intent and to bind its grid and finish
 * button. onCreate reads the extras, runs super.onCreate while this instance's notifier is
 * installed, and then sets the layout. The setContentView override fires onViewChanged, which
 * binds the views and listeners and then calls initViews. Because of this order, imageItems is set
 * before the adapter is built.
 */
package fubao.android.ui.quan;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import fubao.android.R;
import fubao.android.c.e.ImageItem;

import java.util.List;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PhotoImageActivity_
    extends PhotoImageActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The extras must be read before setContentView, because the adapter built in initViews
        // takes imageItems.
        loadExtras();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.image_grid_layout);
    }

    /**
     * 加载intent传递过来的参数
     */
    private void loadExtras() {
        Intent intent = getIntent();
        Bundle extras_ = intent.getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("albumItems")) {
                // The "albumItems" extra is read as a Serializable and cast to a list of
                // ImageItem; a missing key leaves imageItems unchanged.
                imageItems = ((List<ImageItem> ) extras_.getSerializable("albumItems"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the list for a replacing intent; only the field is updated here.
        loadExtras();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // onBackPressed is called here only below SDK level 5 and only for a first, non-repeated
        // back press; super.onKeyDown still runs in every case.
        if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        gridView = ((GridView) hasViews.findViewById(R.id.gridview));
        // The finish button is looked up twice, once into the typed field used for the count label
        // and once for the click listener.
        finishButton = ((Button) hasViews.findViewById(R.id.finishBtn));
        View finishBtn = hasViews.findViewById(R.id.finishBtn);
        if (finishBtn!= null) {
            finishBtn.setOnClickListener(new FinishClickListener(this));
        }
        AdapterView gridview = (AdapterView) hasViews.findViewById(R.id.gridview);
        if (gridview!= null) {
            gridview.setOnItemClickListener(new ImageItemClickListener(this));
        }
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

}
