/*
 * Reacts to connectivity broadcasts by reading the Wi-Fi and mobile network states and starting or
 * stopping the service through ConnectionHelper.
 */
package fubao.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import fubao.android.commons.ConnectionHelper;
import fubao.android.util.Logger;

import org.androidannotations.annotations.EReceiver;

@EReceiver
public class ConnectionChangeReceiver  extends BroadcastReceiver  {
	@Override
	public void onReceive(Context context,Intent intent){
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A device without that network type yields null info, which is kept as a null state.
		NetworkInfo.State wifiState = wifi == null ? null : wifi.getState();

		NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State mobileState = mobile == null ? null : mobile.getState();

		// Every branch needs both states known, so if either network type is missing nothing is
		// started or stopped.
		if(wifiState != null && mobileState != null && NetworkInfo.State.CONNECTED != wifiState && NetworkInfo.State.CONNECTED == mobileState) {
			Logger.log("手机网络连接成功！");
			// Exactly one of the two networks connected starts the service.
			ConnectionHelper.startService(context);
		} else if(wifiState != null && mobileState != null && NetworkInfo.State.CONNECTED == wifiState && NetworkInfo.State.CONNECTED != mobileState) {
			Logger.log("无线网络连接成功！");
			ConnectionHelper.startService(context);
		} else if(wifiState != null && mobileState != null && NetworkInfo.State.CONNECTED != wifiState && NetworkInfo.State.CONNECTED != mobileState) {
			Logger.log("手机没有任何网络...");
			// Neither network connected stops the service; both connected matches no branch and
			// changes nothing.
			ConnectionHelper.stopService(context);
		}
	}
}
