package fubao.android.ui.users.service;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;

import fubao.android.ui.users.receiver.CountDownReceiver;

/**
 * 计数器服务
 * 
 */
public class CountTimerService extends Service {
	public static int IDLE_COUNT = 0;
	private CountDownTimer countDownTimer;
	int remainingSeconds;
	/**
	 * Zero until onCreate sets it to 60.
	 */
	public static int MAX_SECONDS;

	@Override
	public IBinder onBind(Intent intent) {
		// Works only through startService. Binding is not supported.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		MAX_SECONDS = 60;
		remainingSeconds = MAX_SECONDS;
		countDownTimer = new ServiceCountDownTimer(this);

	}

	@Override
	public void onDestroy() {
		// Cancelling stops further ticks after the service is gone.
		countDownTimer.cancel();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// State 1 starts the timer and 2 cancels it. Any other value, including a missing extra or
		// the null intent of a sticky restart, broadcasts the remaining seconds.
		int state = intent == null ? 0 : intent.getIntExtra("state", 0);
		if (state == 1) {
			countDownTimer.start();
		} else if (state == 2) {
			countDownTimer.cancel();
		} else {
			sendBroadcast(new Intent(CountDownReceiver.ACTION_COUNT).putExtra(
					"count", remainingSeconds));
		}
		return super.onStartCommand(intent, flags, startId);
	}

}
