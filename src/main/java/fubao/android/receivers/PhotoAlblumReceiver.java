/*
 * Receives a broadcast whose "imagePaths" extra is a serialized List and passes it on as a list of
 * strings to a registered AlbumDataHandler. Like BackgroundReceivers, onReceive does nothing until
 * setAlbumHandler is called, and handleBroadcast is marked to run in the background.
 */
package fubao.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fubao.android.util.Logger;

import java.io.Serializable;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EReceiver;

@EReceiver
public class PhotoAlblumReceiver extends BroadcastReceiver {

	private AlbumDataHandler albumHandler;

	@Background
	public void handleBroadcast(Context context,final Intent intent) {
		Logger.log("准备接收相册数据");
		Serializable temp = intent.getSerializableExtra("imagePaths");
		Logger.log("接收到相册数据");
		// A missing extra or one that is not a List is ignored without calling the handler.
		if(temp != null && temp instanceof  List){
			List<String> list = (List<String>)temp;
           albumHandler.onImagesReceived(list);
			Logger.log("转发相册数据成功");
		}
	}
    public final void setAlbumHandler(AlbumDataHandler dataHandler) {
        this.albumHandler = dataHandler;
    }

    @Override
    public void onReceive(Context context,Intent intent){
        if(albumHandler != null)
            handleBroadcast(context,intent);
    }
}
