/*
 * Callback for the paths of the chosen images; post any view work to the main thread.
 */
package fubao.android.receivers;

import java.util.List;

/**
 * Gets the images picked in the album, from a PhotoAlblumReceiver_, on a background thread.
 */
public interface AlbumDataHandler {

	void onImagesReceived(List<String> imagePaths);
}
