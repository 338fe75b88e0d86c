/*
 * Intercepts a mostly horizontal rightward drag and scrolls the content along with the finger. On
 * release, a Scroller animates the content either fully off to the right or back to rest. When the
 * off-screen animation ends, computeScroll finishes the activity with no transition. Raw screen
 * coordinates are used throughout, so the ignored views' global rectangles can be tested against
 * them directly.
 */
package fubao.android.commons.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Closes an activity when the user drags its screen to the right. attachToActivity puts this layout
 * between the window's decor view and its content. A drag that starts on an ignored view (a chart,
 * a pager) is left to that view.
 */
public class SwipeBackLayout extends FrameLayout {

	private final int touchSlop;
	private final Scroller scroller;
	private final List<View> ignoredViews = new ArrayList<View>();

	private Activity activity;
	private int downX;
	private int downY;
	private int lastX;
	private boolean dragging;
	private boolean closing;

	public SwipeBackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		scroller = new Scroller(context);
	}

	public void attachToActivity(Activity activity) {
		this.activity = activity;
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View content = decor.getChildAt(0);
		// The content has to leave the decor first, because a view can have only one parent and
		// addView throws otherwise.
		decor.removeView(content);
		addView(content);
		decor.addView(this);
	}

	public void addIgnoredView(View view) {
		ignoredViews.add(view);
	}

	private boolean onIgnoredView(MotionEvent event) {
		Rect rect = new Rect();
		for (View view : ignoredViews) {
			if (view.isShown() && view.getGlobalVisibleRect(rect)
					&& rect.contains((int) event.getRawX(), (int) event.getRawY())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = lastX = (int) event.getRawX();
			downY = (int) event.getRawY();
			dragging = false;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			int dx = (int) event.getRawX() - downX;
			int dy = Math.abs((int) event.getRawY() - downY);
			// Only a rightward move past the slop, with less than the slop of vertical travel,
			// starts a drag. With a slop of 16 px, moving 20 px right and 5 px down qualifies,
			// while moving 20 px left never does.
			if (dx > touchSlop && dy < touchSlop && !onIgnoredView(event)) {
				dragging = true;
				return true;
			}
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!dragging) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			int x = (int) event.getRawX();
			// On the first move lastX still holds the down position, so the content catches up to
			// the whole distance travelled since down. Math.min keeps scrollX at or below zero, so
			// the content never moves left of where it rests.
			scrollTo(Math.min(0, getScrollX() + lastX - x), 0);
			lastX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			// Past half the width the screen leaves; otherwise it comes back.
			closing = -getScrollX() > getWidth() / 2;
			// With a width of 1080 and scrollX at -600, closing is true and the scroller runs from
			// -600 by -480 to -1080. At -300, closing is false and the scroller runs by +300 back
			// to 0.
			scroller.startScroll(getScrollX(), 0, (closing ? -getWidth() : 0) - getScrollX(), 0);
			invalidate();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		} else if (closing) {
			closing = false;
			// Reached only once after a closing animation ends, because closing is cleared just
			// before.
			activity.finish();
			activity.overridePendingTransition(0, 0);
		}
	}
}
