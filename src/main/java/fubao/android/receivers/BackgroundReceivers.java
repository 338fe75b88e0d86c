/*
 * Receives a broadcast carrying a serialized Message2 under the "data" extra and hands it to a
 * registered BackgroundDataHandler. onReceive does nothing until setDataHandler has supplied a
 * handler, and handleBroadcast is marked to run in the background, which BackgroundReceivers_
 * carries out through BackgroundExecutor.
 */
package fubao.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fubao.android.util.Logger;
import fubao.android.util.StringUtils;
import fubao.com.socket.entity.Message2;

import java.io.Serializable;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EReceiver;

@EReceiver
public class BackgroundReceivers extends BroadcastReceiver {

    /**
     * Set through setDataHandler; while it is null, onReceive drops every broadcast.
     */
    private BackgroundDataHandler dataHandler;

	@Background
	public void handleBroadcast(Context context,final Intent intent) {
		Logger.log("转发器准备接收数据");
		Serializable temp = intent.getSerializableExtra("data");
		Logger.log("转发器接收到数据");
		// A missing extra or one of another type is ignored without calling the handler.
		if(temp != null && temp instanceof  Message2){
			Message2 msg = (Message2)temp;
			String toastMsg = msg.getTag();

			if(msg.isOk() && msg.getReturnValue() == null && !StringUtils.isEmpty(toastMsg)){
				toastMsg.startsWith("NO");
			}
			dataHandler.onDataReceived(msg);
			Logger.log("转发数据成功");
		}
	}

    public final void setDataHandler(BackgroundDataHandler dataHandler) {
        this.dataHandler = dataHandler;
    }

    @Override
    public void onReceive(Context context,Intent intent){
        if(dataHandler != null)
            handleBroadcast(context,intent);
    }
}
