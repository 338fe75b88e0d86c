/*
 * Fills the picture grid of one album, inflating photo_image_item only when no view is recycled
 * and refilling reused cells with the item's picture and picked state.
 */
package fubao.android.ui.quan.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import fubao.android.R;
import fubao.android.c.e.ImageItem;
import fubao.android.d.ImageLoader;

import java.util.List;

/**
 * The pictures of one album; a picked picture carries a marker over it.
 */
public class ImageAdapter extends ArrayAdapter<ImageItem> {

    public ImageAdapter(Context context, List<ImageItem> items) {
        super(context, R.layout.photo_image_item, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.photo_image_item, parent, false);
        }
        ImageItem item = getItem(position);
        ImageLoader.display((ImageView) convertView.findViewById(R.id.image_view), item.imagePath);
        // Visibility is set both ways because a recycled cell may still show the previous item's
        // marker.
        convertView.findViewById(R.id.image_selected).setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
