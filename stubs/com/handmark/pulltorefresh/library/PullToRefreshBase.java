// Stand-in for the obfuscated pull-to-refresh library (com.handmark.pulltorefresh.library):
// only the members the app calls, under the names PullToRefreshStickyListHeader uses.
package com.handmark.pulltorefresh.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * Wraps view T between a start and an end loading layout, kept out of sight by negative padding.
 * A pull scrolls one into view; released past its height, it refreshes and calls the listener.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** A pull moves the layouts by half the finger's distance. */
	static final float FRICTION = 2.0f;
	static final int SMOOTH_SCROLL_MS = 200;

	protected T a;

	private Mode mode = Mode.PULL_FROM_START;
	private Mode currentMode = Mode.PULL_FROM_START;
	private State state = State.RESET;
	private LoadingLayout headerLayout;
	private LoadingLayout footerLayout;
	private boolean showViewWhileRefreshing = true;
	private boolean layoutVisibilityChanges = true;
	private OnRefreshListener refreshListener;
	private ValueAnimator scrollAnimator;
	private int touchSlop;
	private boolean dragging;
	private float initialY;
	private float lastY;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PullToRefreshBase(Context context, Mode mode) {
		super(context);
		this.mode = mode;
		init(context, null);
	}

	public PullToRefreshBase(Context context, Mode mode, AnimationStyle style) {
		this(context, mode);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		TypedArray styled = context.obtainStyledAttributes(attrs, aj.PullToRefresh);
		if (styled.hasValue(aj.r)) {
			mode = Mode.fromAttr(styled.getInt(aj.r, 1));
		}
		showViewWhileRefreshing = styled.getBoolean(aj.showViewWhileRefreshing, true);
		a = createRefreshableView(context, attrs);
		addView(a, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		headerLayout = createLoadingLayout(context, Mode.PULL_FROM_START, styled);
		footerLayout = createLoadingLayout(context, Mode.PULL_FROM_END, styled);
		q();
		handleStyledAttributes(styled);
		styled.recycle();
	}

	/** Direction of the pull. */
	public abstract Orientation t();

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Called during construction, after q(). */
	protected void handleStyledAttributes(TypedArray attrs) {
	}

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	LoadingLayout createLoadingLayout(Context context, Mode layoutMode, TypedArray attrs) {
		LoadingLayout layout = new LoadingLayout(context, layoutMode);
		layout.setVisibility(View.INVISIBLE);
		return layout;
	}

	protected LoadingLayoutProxy createLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		LoadingLayoutProxy proxy = new LoadingLayoutProxy();
		if (includeStart) {
			proxy.addLayout(headerLayout);
		}
		if (includeEnd) {
			proxy.addLayout(footerLayout);
		}
		return proxy;
	}

	public final LoadingLayoutProxy getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		return createLoadingLayoutProxy(includeStart, includeEnd);
	}

	public final T getRefreshableView() {
		return a;
	}

	public final void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public final void setMode(Mode mode) {
		if (mode != this.mode) {
			this.mode = mode;
			q();
		}
	}

	public final Mode i() {
		return mode;
	}

	/** The end the current or last refresh started from. */
	public final Mode g() {
		return currentMode;
	}

	public final State l() {
		return state;
	}

	/** Whether the loading layout stays in view while refreshing. */
	public final boolean k() {
		return showViewWhileRefreshing;
	}

	public final boolean isRefreshing() {
		return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
	}

	/** Turns pulling off: the view then scrolls like a plain list (the futures history). */
	public final void r() {
		setMode(Mode.DISABLED);
	}

	/** Puts the loading layouts the mode uses at the ends, out of sight. */
	public final void q() {
		if (headerLayout.getParent() == this) {
			removeView(headerLayout);
		}
		if (footerLayout.getParent() == this) {
			removeView(footerLayout);
		}
		int headerSize = 0;
		int footerSize = 0;
		if (mode.c()) {
			headerSize = y();
			addView(headerLayout, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, headerSize));
		}
		if (mode.d()) {
			footerSize = w();
			addView(footerLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, footerSize));
		}
		setPadding(getPaddingLeft(), -headerSize, getPaddingRight(), -footerSize);
		currentMode = mode != Mode.BOTH ? mode : Mode.PULL_FROM_START;
		a(0);
	}

	public final LoadingLayout x() {
		return headerLayout;
	}

	public final LoadingLayout v() {
		return footerLayout;
	}

	public final int y() {
		return headerLayout.getContentSize();
	}

	public final int w() {
		return footerLayout.getContentSize();
	}

	/** Shows {@code value} pixels of the start (negative) or end (positive) loading layout. */
	protected final void a(int value) {
		if (layoutVisibilityChanges) {
			headerLayout.setVisibility(value < 0 ? View.VISIBLE : View.INVISIBLE);
			footerLayout.setVisibility(value > 0 ? View.VISIBLE : View.INVISIBLE);
		}
		scrollTo(0, value);
	}

	/** Keeps a(int) from toggling the loading layouts until the next reset. */
	protected final void u() {
		layoutVisibilityChanges = false;
	}

	protected final void A() {
		smoothScrollTo(0);
	}

	private void smoothScrollTo(int value) {
		if (scrollAnimator != null) {
			scrollAnimator.cancel();
		}
		if (getScrollY() == value) {
			return;
		}
		scrollAnimator = ValueAnimator.ofInt(getScrollY(), value);
		scrollAnimator.setDuration(SMOOTH_SCROLL_MS);
		scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				a((Integer) animation.getAnimatedValue());
			}
		});
		scrollAnimator.start();
	}

	/** Starts a refresh from code, as if pulled. */
	public final void setRefreshing() {
		if (!isRefreshing() && mode != Mode.DISABLED) {
			currentMode = mode != Mode.BOTH ? mode : Mode.PULL_FROM_START;
			setState(State.MANUAL_REFRESHING, true);
		}
	}

	public final void onRefreshComplete() {
		if (isRefreshing()) {
			setState(State.RESET, true);
		}
	}

	final void setState(State newState, boolean doScroll) {
		if (newState == State.RESET) {
			// c() still sees, through l(), the state being left.
			c();
			state = newState;
			return;
		}
		state = newState;
		LoadingLayout layout = currentMode == Mode.PULL_FROM_START ? headerLayout : footerLayout;
		switch (newState) {
		case PULL_TO_REFRESH:
			layout.pullToRefresh();
			break;
		case RELEASE_TO_REFRESH:
			layout.releaseToRefresh();
			break;
		default:
			a(doScroll);
			// Last, so that a listener may complete the refresh at once.
			if (refreshListener != null) {
				refreshListener.onRefresh(this);
			}
			break;
		}
	}

	/** The refresh starts: the loading layouts show it. */
	protected void a(boolean doScroll) {
		if (mode.c()) {
			headerLayout.i();
		}
		if (mode.d()) {
			footerLayout.i();
		}
		if (doScroll) {
			if (showViewWhileRefreshing) {
				smoothScrollTo(currentMode == Mode.PULL_FROM_START ? -y() : w());
			} else {
				A();
			}
		}
	}

	/** Back to rest. */
	protected void c() {
		dragging = false;
		layoutVisibilityChanges = true;
		headerLayout.k();
		footerLayout.k();
		A();
	}

	private boolean isReadyForPull() {
		return (mode.c() && isReadyForPullStart()) || (mode.d() && isReadyForPullEnd());
	}

	/** Starts a drag once the finger has moved past the slop towards a ready end. */
	private void checkDragStart(MotionEvent event) {
		float dy = event.getY() - lastY;
		if (Math.abs(dy) <= touchSlop) {
			return;
		}
		if (dy > 0 && mode.c() && isReadyForPullStart()) {
			currentMode = Mode.PULL_FROM_START;
		} else if (dy < 0 && mode.d() && isReadyForPullEnd()) {
			currentMode = Mode.PULL_FROM_END;
		} else {
			return;
		}
		lastY = event.getY();
		dragging = true;
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		if (!mode.permitsPull() || isRefreshing()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			dragging = false;
			initialY = lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && isReadyForPull()) {
				checkDragStart(event);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		default:
			break;
		}
		return dragging;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (!mode.permitsPull() || isRefreshing()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialY = lastY = event.getY();
			return isReadyForPull();
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				checkDragStart(event);
			}
			if (dragging) {
				lastY = event.getY();
				pullEvent();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!dragging) {
				return false;
			}
			dragging = false;
			if (state == State.RELEASE_TO_REFRESH && refreshListener != null) {
				setState(State.REFRESHING, true);
			} else {
				setState(State.RESET, true);
			}
			return true;
		default:
			return false;
		}
	}

	/** Follows the finger between the pull and release states. */
	private void pullEvent() {
		int scroll;
		int size;
		LoadingLayout layout;
		if (currentMode == Mode.PULL_FROM_END) {
			scroll = Math.round(Math.max(initialY - lastY, 0) / FRICTION);
			size = w();
			layout = footerLayout;
		} else {
			scroll = Math.round(Math.min(initialY - lastY, 0) / FRICTION);
			size = y();
			layout = headerLayout;
		}
		a(scroll);
		if (scroll != 0) {
			layout.onPull(Math.abs(scroll) / (float) size);
			State pulled = Math.abs(scroll) > size ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
			if (state != pulled) {
				setState(pulled, true);
			}
		}
	}
}
