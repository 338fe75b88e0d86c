/*
 * Turns count broadcasts from CountTimerService into get-code button updates on the registered
 * listener, disabling the button during a countdown and enabling it otherwise.
 */
package fubao.android.ui.users.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fubao.android.R;
import fubao.android.util.Logger;
import fubao.android.ui.users.base.CountDownListener;
import fubao.android.ui.users.service.CountTimerService;

/**
 * 计数器服务信号接收器
 * 
 */
public class CountDownReceiver extends BroadcastReceiver {

	private CountDownListener listener;
	/**
	 * The class name serves as the broadcast action that CountTimerService sends.
	 */
	public static final String ACTION_COUNT = CountDownReceiver.class.getName();

	public final void setListener(CountDownListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int count = CountTimerService.IDLE_COUNT;
		try {
			count = intent.getIntExtra("count", CountTimerService.IDLE_COUNT);
			if (listener != null) {
				// A count of 0 or of MAX_SECONDS (60 once the service is created) enables the
				// button with the get-code label; any other count, such as 42, disables it and
				// shows "42".
				if (count != CountTimerService.IDLE_COUNT
						&& count != CountTimerService.MAX_SECONDS)
					listener.updateButton(false, "" + count);
				else
					listener.updateButton(true,
							listener.getResources().getString(R.string.user_get_code));
			}
		} catch (Exception e) {
			Logger.error("计时器更新界面的时候报错了(" + count + ")", e);
		}
	}

}
