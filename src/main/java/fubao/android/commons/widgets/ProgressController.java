/*
 * Runs on the main looper and posts itself every 100 ms. Each run draws the share of ticks done
 * and the whole seconds left, and the run after the last tick fires the timeout. cancel sets
 * finished and nothing clears it, so a controller counts down only once.
 */
package fubao.android.commons.widgets;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * 启动页倒计时：每 100 毫秒推进一格 ProgressWheel，走完或被跳过时通知 TimeoutListener（只一次），取消后不再通知。
 * 在主线程使用。
 */
public class ProgressController implements Runnable {

    private static final long TICK_MILLIS = 100L;

    private final ProgressWheel wheel;
    private final TimeoutListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private long totalTicks;
    private long ticks;
    private boolean finished;

    public ProgressController(ProgressWheel wheel, TimeoutListener listener) {
        this.wheel = wheel;
        this.listener = listener;
    }

    /**
     * 开始倒计时，时长为 ticks 个 100 毫秒（如 32 为 3.2 秒）
     */
    public final void start(long ticks) {
        totalTicks = ticks;
        this.ticks = 0;
        // Removing first keeps a second start from leaving two chains of posts.
        handler.removeCallbacks(this);
        handler.post(this);
    }

    public final void show() {
        wheel.setVisibility(View.VISIBLE);
    }

    public final void skip() {
        if (!finished) {
            cancel();
            listener.onTimeout();
        }
    }

    public final void cancel() {
        finished = true;
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        if (finished) {
            return;
        }
        wheel.setProgress((float) ticks / totalTicks);
        // Whole seconds left, rounded up: 3.2 s shows "4".
        wheel.setText(String.valueOf(((totalTicks - ticks) * TICK_MILLIS + 999) / 1000));
        // The post-increment compares the old value, so run executes totalTicks + 1 times. With 32
        // ticks, the final run draws full progress and "0", then skip fires.
        if (ticks++ < totalTicks) {
            handler.postDelayed(this, TICK_MILLIS);
        } else {
            skip();
        }
    }
}
