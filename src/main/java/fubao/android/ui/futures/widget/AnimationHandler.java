/*
 * A main-looper Handler that runs SwitchButton's frame runnables and redraws the button after
 * every message it handles.
 */
package fubao.android.ui.futures.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the animation frames SwitchButton posts (message what 1000 carrying a Runnable) on the main
 * thread.
 */
final class AnimationHandler extends Handler {

  private final SwitchButton button;

  AnimationHandler(SwitchButton button) {
    super(Looper.getMainLooper());
    this.button = button;
  }

  @Override
  public void handleMessage(Message msg) {
    // Other messages go to the default Handler handling, but the button is still invalidated after
    // them.
    if (msg.what == 1000 && msg.obj instanceof Runnable) {
      ((Runnable) msg.obj).run();
    } else {
      super.handleMessage(msg);
    }
    // Redraw on every frame, also the last one that settles the thumb.
    button.invalidate();
  }
}
