/*
 * Pairs a picture's path with a selection flag that the photo screen toggles; selectedPaths turns
 * a list of these into the path list that is sent on.
 */
package fubao.android.c.e;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One picture of the device's gallery (MediaStore): its file path, and whether the user has
 * picked it on the photo screen.
 */
public class ImageItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String imagePath;
    public boolean isSelected = false;

    public ImageItem(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * The paths of the picked items, in list order (what the "photoAlbum" broadcast carries).
     */
    public static ArrayList<String> selectedPaths(List<ImageItem> items) {
        // Always a new list and never null; it is empty when items is null or nothing is picked.
        ArrayList<String> paths = new ArrayList<String>();
        if (items != null) {
            for (ImageItem item : items) {
                if (item.isSelected) {
                    paths.add(item.imagePath);
                }
            }
        }
        return paths;
    }
}
