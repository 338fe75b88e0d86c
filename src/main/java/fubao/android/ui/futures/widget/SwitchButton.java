/*
 * An on/off switch drawn from bitmaps: a track image for each state, a round thumb, and a label. A
 * click starts an animation that steps the thumb once per frame through moveThumb. When the thumb
 * hits either end of the track, setChecked is scheduled to commit the new state. The checked flag,
 * thumb position, animation speed and the listener are shared between the click path, the frame
 * step and drawing. setChecked updates the state, snaps the thumb and notifies the listener.
 */
package fubao.android.ui.futures.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.CheckBox;

import fubao.android.R;

public class SwitchButton extends CheckBox {
  /**
   * No initialiser: one would run after super(...) returns and reset the value setChecked stores
   * while the CheckBox constructor runs (a switch declared checked).
   */
  private boolean checked;

  public SwitchButton(Context context) {
    this(context, null);
  }

  public SwitchButton(Context context, AttributeSet attrs) {
    this(context, attrs, android.R.attr.checkboxStyle);
  }

  /**
   * The track bitmap fixes the view size, and the thumb bitmap width fixes the travel range.
   */
  public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    paint.setColor(Color.WHITE);
    Resources resources = context.getResources();
    closeBitmap = BitmapFactory.decodeResource(resources, R.drawable.future_switch_view_close);
    openBitmap = BitmapFactory.decodeResource(resources, R.drawable.future_switch_view_open);
    circleBitmap = BitmapFactory.decodeResource(resources, R.drawable.future_switch_view_circle_open);
    circleWidth = circleBitmap.getWidth();
    backWidth = closeBitmap.getWidth();
    backHeight = closeBitmap.getHeight();

    paint.setTextSize(20);
    paint.setTextAlign(Paint.Align.CENTER);
    Rect bounds = new Rect();
    paint.getTextBounds("开", 0, 1, bounds);
    // Approximate baseline for vertically centred label text. A 40 px track with 14 px glyph
    // bounds gives 20 + 7 = 27.
    textY = backHeight / 2 + bounds.height() / 2;
    leftX = circleWidth / 2;
    // Thumb centre at each end of the track. A track of 100 and a thumb of 40 give leftX 20 and
    // rightX 80.
    rightX = backWidth - circleWidth / 2;

    // Recomputed here because any setChecked during the superclass constructor ran while leftX and
    // rightX were still 0.
    positionX = checked ? rightX : leftX;
    thumbLeft = toThumbLeft(positionX);
    // Converts 350 dp per second to pixels, rounded. A density of 2 gives 700 px per second.
    speedPx = (int) (getResources().getDisplayMetrics().density * baseSpeedDp + 0.5f);

    handler = new AnimationHandler(this);
  }

  private float toThumbLeft(float positionX) {
    return positionX - circleWidth / 2;
  }

  /**
   * Milliseconds per animation frame, used both as the step time in moveThumb and as the message
   * delay in postToHandler.
   */
  public int frameDelay = 16;

  private void scheduleSetChecked(boolean checked) {

    // Posts a SetCheckedRunnable carrying checked 10 ms later rather than acting within the current
    // frame.
    postDelayed(new SetCheckedRunnable(this, checked), 10);

  }

  // Advances the thumb by one animation frame and stops it at either end.
  static void moveThumb(SwitchButton button) {
    // Distance covered in one frame. At 700 px per second and 16 ms this is 11.2 px, negative when
    // switching off.
    button.thumbPosition += button.speed * button.frameDelay / 1000.0F;
    if (button.thumbPosition >= button.rightX) {
      button.animating = false;
      button.thumbPosition = button.rightX;
      button.scheduleSetChecked(true);
    } else if (button.thumbPosition <= button.leftX) {
      button.animating = false;
      button.thumbPosition = button.leftX;
      button.scheduleSetChecked(false);
    }
    // positionX tracks the thumb every frame, so a click mid-animation restarts from the current
    // spot.
    button.positionX = button.thumbPosition;
    button.thumbLeft = button.toThumbLeft(button.positionX);
    button.invalidate();
  }

  /**
   * Queues the runnable as message 1000, delayed by one frame.
   */
  public final void postToHandler(Runnable r) {
    Message msg = handler.obtainMessage();
    msg.what = 1000;
    msg.obj = r;
    handler.sendMessageDelayed(msg, frameDelay);
  }

  @Override
  public boolean isChecked() {
    return checked;
  }

  float leftX;
  float rightX;
  float positionX;

  float thumbLeft;
  private float textY;

  private float circleWidth;
  private float backWidth;
  private float backHeight;
  private Paint paint = new Paint();

  @Override
  protected void onDraw(Canvas canvas) {
    canvas.save();
    if (isChecked()) {
      paint.setColor(Color.WHITE);
      canvas.drawBitmap(openBitmap, 0, 0, paint);
      canvas.drawText("开", leftX, textY, paint);
    } else {
      paint.setColor(Color.BLACK);
      canvas.drawBitmap(closeBitmap, 0, 0, paint);
      canvas.drawText("关", rightX, textY, paint);
    }
    canvas.drawBitmap(circleBitmap, thumbLeft, 0, paint);
    canvas.restore();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    setMeasuredDimension((int) backWidth, (int) backHeight);
  }

  float speed;
  private float speedPx;
  private final float baseSpeedDp = 350;

  @Override
  public boolean performClick() {
    // Does not call super, so the CheckBox's own toggle and click listener are skipped. A positive
    // speed when switching on moves the thumb toward larger x, the checked end (rightX).
    boolean checked = !this.checked;
    animating = true;
    speed = checked ? speedPx : -speedPx;

    thumbPosition = positionX;
    new SwitchAnimation(this, (byte) 0).run();
    return true;
  }

  private OnCheckedChangeListener checkedListener;
  private boolean notifying;

  @Override
  public void setChecked(boolean checked) {
    // Setting the same value is a no-op, so neither a redraw nor a listener call happens.
    if (this.checked != checked) {
      this.checked = checked;
      positionX = checked ? rightX : leftX;
      thumbLeft = (toThumbLeft(positionX));
      invalidate();
      // Guards against re-entry. If the listener calls setChecked itself, the nested call updates
      // the state but does not notify again.
      if (!notifying) {
        notifying = true;
        if (checkedListener != null) {
          checkedListener.onCheckedChanged(this, this.checked);
        }
        notifying = false;
      }
    }
  }

  private Bitmap openBitmap;
  private Bitmap closeBitmap;
  private Bitmap circleBitmap;
  boolean animating;// 动画进行中
  float thumbPosition;

  public Handler handler;

  @Override
  public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
    checkedListener = onCheckedChangeListener;
  }

}
