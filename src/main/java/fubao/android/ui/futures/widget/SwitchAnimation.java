/*
 * Re-posts itself through postToHandler after each moveThumb while animating stays true. Clearing
 * animating ends the chain, even for a frame already queued, because run checks the flag first.
 */
package fubao.android.ui.futures.widget;

/**
 * One frame of the thumb's slide: moves it and, while it has not reached an end, schedules the
 * next frame. The byte argument only distinguishes the constructor and is unused.
 */
final class SwitchAnimation implements Runnable {

  private final SwitchButton button;

  SwitchAnimation(SwitchButton button, byte unused) {
    this.button = button;
  }

  @Override
  public void run() {
    if (!button.animating) {
      return;
    }
    SwitchButton.moveThumb(button);
    if (button.animating) {
      button.postToHandler(this);
    }
  }
}
