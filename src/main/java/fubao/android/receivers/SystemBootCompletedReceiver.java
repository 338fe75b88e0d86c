/*
 * Starts the service through ConnectionHelper for any broadcast it receives, without looking at
 * the intent's action.
 */
package fubao.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fubao.android.commons.ConnectionHelper;
import fubao.android.util.Logger;

import org.androidannotations.annotations.EReceiver;

@EReceiver
public class SystemBootCompletedReceiver  extends BroadcastReceiver  {
  @Override
  public void onReceive(Context context, Intent intent) {
	  Logger.log("fubao.android start to FBService on receiver");
	  ConnectionHelper.startService(context);
  }
}
