package fubao.android.commons.widgets;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * 启动页倒计时：按 100 毫秒一格推进 ProgressWheel，走完或被跳过时通知 TimeoutListener（只通知一次），
 * 取消后不再通知。
 */
public class ProgressController implements Runnable {

    public static final long TICK_MILLIS = 100L;

    private final ProgressWheel wheel;
    private final TimeoutListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private long totalTicks;
    private long ticks;
    private boolean running;
    private boolean finished;

    public ProgressController(ProgressWheel wheel, TimeoutListener listener) {
        this.wheel = wheel;
        this.listener = listener;
    }

    /**
     * 开始倒计时，时长为 ticks 个 100 毫秒（如 32 为 3.2 秒）。
     */
    public final synchronized void start(long ticks) {
        if (finished) {
            return;
        }
        this.totalTicks = Math.max(1L, ticks);
        this.ticks = 0;
        running = true;
        handler.removeCallbacks(this);
        update();
        handler.postDelayed(this, TICK_MILLIS);
    }

    /**
     * 显示进度条
     */
    public final void show() {
        if (wheel != null) {
            wheel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 跳过：立即结束并通知
     */
    public final void skip() {
        finish();
    }

    /**
     * 取消：停止且不通知
     */
    public final synchronized void cancel() {
        running = false;
        finished = true;
        handler.removeCallbacks(this);
    }

    public final synchronized boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        synchronized (this) {
            if (!running) {
                return;
            }
            ticks++;
            update();
            if (ticks < totalTicks) {
                handler.postDelayed(this, TICK_MILLIS);
                return;
            }
        }
        finish();
    }

    private void update() {
        if (wheel == null) {
            return;
        }
        wheel.setProgress((float) ticks / totalTicks);
        long remainingMillis = (totalTicks - ticks) * TICK_MILLIS;
        // Whole seconds left, rounded up: 3.2 s shows "4", 0.1 s shows "1".
        wheel.setText(String.valueOf((remainingMillis + 999) / 1000));
    }

    private void finish() {
        synchronized (this) {
            if (finished) {
                return;
            }
            finished = true;
            running = false;
            handler.removeCallbacks(this);
        }
        if (listener != null) {
            listener.onTimeout();
        }
    }
}
