/*
 * Fills the album grid from the given list. Each cell is inflated from photo_album_item only when
 * no view is recycled, and a reused cell is refilled for its position, so both the cover and the
 * caption are always rewritten.
 */
package fubao.android.ui.quan.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fubao.android.R;
import fubao.android.c.e.Album;
import fubao.android.c.e.ImageItem;
import fubao.android.d.ImageLoader;

import java.util.List;

/**
 * The album grid: each cell shows the album's newest picture and "name(count)". The list is the
 * screen's own list, so items it adds appear after notifyDataSetChanged.
 */
public class AlbumAdapter extends ArrayAdapter<Album> {

    public AlbumAdapter(Context context, List<Album> albums) {
        super(context, R.layout.photo_album_item, albums);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.photo_album_item, parent, false);
        }
        Album album = getItem(position);
        ImageItem first = album.getCover();
        // An album without a cover passes a null path to ImageLoader.
        ImageLoader.display((ImageView) convertView.findViewById(R.id.album_cover), first == null ? null : first.imagePath);
        ((TextView) convertView.findViewById(R.id.album_name)).setText(album.name + "(" + album.getCount() + ")");
        return convertView;
    }
}
