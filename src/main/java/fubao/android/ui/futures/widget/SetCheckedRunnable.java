/*
 * A Runnable holding the target state, which run hands to SwitchButton.setChecked.
 */
package fubao.android.ui.futures.widget;

/**
 * Applies the state the thumb slid to once the slide ends.
 */
final class SetCheckedRunnable implements Runnable {

  private final SwitchButton button;
  private final boolean checked;

  SetCheckedRunnable(SwitchButton button, boolean checked) {
    this.button = button;
    this.checked = checked;
  }

  @Override
  public void run() {
    button.setChecked(checked);
  }
}
