/*
 * Drives CountTimerService's remainingSeconds. Each tick stores the whole seconds left and
 * broadcasts them; on finish the count goes back to MAX_SECONDS and is broadcast once more.
 */
package fubao.android.ui.users.service;

import android.content.Intent;
import android.os.CountDownTimer;

import fubao.android.ui.users.receiver.CountDownReceiver;

/**
 * Counts CountTimerService's seconds down once a second and broadcasts each value to
 * CountDownReceiver. Just under MAX_SECONDS long, so the first tick already shows 59 and the end
 * resets the count to MAX_SECONDS (the button comes back).
 */
final class ServiceCountDownTimer extends CountDownTimer {

    private final CountTimerService service;

    ServiceCountDownTimer(CountTimerService service) {
        // For example, with MAX_SECONDS set to 60 the length is 59999 ms, so a first tick at about
        // 59999 ms left gives 59999/1000 = 59.
        super(CountTimerService.MAX_SECONDS * 1000L - 1, 1000L);
        this.service = service;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        service.remainingSeconds = (int) (millisUntilFinished / 1000);
        broadcast();
    }

    @Override
    public void onFinish() {
        service.remainingSeconds = CountTimerService.MAX_SECONDS;
        broadcast();
    }

    private void broadcast() {
        service.sendBroadcast(new Intent(CountDownReceiver.ACTION_COUNT).putExtra("count", service.remainingSeconds));
    }
}
