package fubao.android.ui.quan.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
public class AlbumAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<Album> albums;

    public AlbumAdapter(Context context, List<Album> albums) {
        this.inflater = LayoutInflater.from(context);
        this.albums = albums;
    }

    @Override
    public int getCount() {
        return albums == null ? 0 : albums.size();
    }

    @Override
    public Album getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.photo_album_item, parent, false);
        }
        Album album = getItem(position);
        ImageView cover = (ImageView) convertView.findViewById(R.id.album_cover);
        TextView name = (TextView) convertView.findViewById(R.id.album_name);
        ImageItem first = album.getCover();
        ImageLoader.display(cover, first == null ? null : first.imagePath);
        name.setText(album.name + "(" + album.getCount() + ")");
        return convertView;
    }
}
