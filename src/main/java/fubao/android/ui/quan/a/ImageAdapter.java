package fubao.android.ui.quan.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import fubao.android.R;
import fubao.android.c.e.ImageItem;
import fubao.android.d.ImageLoader;

import java.util.List;

/**
 * The pictures of one album; a picked picture carries a marker over it.
 */
public class ImageAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<ImageItem> items;

    public ImageAdapter(Context context, List<ImageItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public ImageItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.photo_image_item, parent, false);
        }
        ImageItem item = getItem(position);
        ImageLoader.display((ImageView) convertView.findViewById(R.id.image_view), item.imagePath);
        convertView.findViewById(R.id.image_selected).setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
