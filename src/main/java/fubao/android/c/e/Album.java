/*
 * Groups ImageItems under a gallery folder name. The count and the cover are read straight from
 * the list, so they follow any change made to it.
 */
package fubao.android.c.e;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A folder of the device's gallery (a MediaStore bucket) with its pictures, newest first.
 */
public class Album implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    /**
     * An ArrayList, so the photo screen can pass it on as a Serializable extra.
     */
    public List<ImageItem> imageList = new ArrayList<ImageItem>();

    public Album(String name) {
        this.name = name;
    }

    public int getCount() {
        return imageList.size();
    }

    /**
     * The newest picture stands for the album; null when it is empty.
     */
    public ImageItem getCover() {
        // Index 0 is taken as the cover, so the list has to be filled newest first for the cover
        // to be the newest picture.
        return imageList.isEmpty() ? null : imageList.get(0);
    }
}
