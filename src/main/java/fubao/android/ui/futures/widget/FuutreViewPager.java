/*
 * Provides a ViewPager that can exempt one view: a touch that starts inside that view's hit
 * rectangle is not intercepted on ACTION_DOWN, so the gesture goes to the child first. With no
 * view set, it behaves like a plain ViewPager. A static helper switches the chart tab through the
 * hosting activity.
 */
package fubao.android.ui.futures.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import fubao.android.ui.futures.FutureChartActivity;

/**
 * 在指定View区域内按下时不拦截触摸事件的ViewPager
 */
public class FuutreViewPager extends ViewPager {
    /** 不拦截触摸的区域 */
    private View touchExclusionView;

    /**
     * 构造函数
     *
     * @param context 传入上下文对象
     */
    public FuutreViewPager(Context context) {
        super(context);
    }

    /**
     * 构造函数
     *
     * @param context 传入上下文对象
     * @param attrs   属性
     */
    public FuutreViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 根据标识切换图表页面
     *
     * @param activity 图表页面
     * @param which    页面标识
     */
    public static void setChartPage(Activity activity, int which) {
        // Throws ClassCastException unless the activity is a FutureChartActivity. This pager
        // instance is not involved.
        FutureChartActivity chartActivity = (FutureChartActivity) activity;
        chartActivity.switchTab(which);
    }

    /**
     * 设置不拦截触摸的View
     *
     * @param val 对应View
     */
    public final void setTouchExclusionView(View val) {
        touchExclusionView = val;
    }

    /**
     * 在指定区域内按下时不拦截触屏事件
     *
     * @param evt 触摸事件
     * @return 是否拦截
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent evt) {
        if (touchExclusionView == null)
            return super.onInterceptTouchEvent(evt);
        switch (evt.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Rect rect = new Rect();
                // getHitRect gives bounds in the exempt view's parent coordinates, while event X/Y
                // are relative to this pager. The test only lines up when those two coordinate
                // spaces match.
                touchExclusionView.getHitRect(rect);
                // Only the initial press is checked. Later events of the same gesture go to the
                // default interception logic.
                if (rect.contains((int) evt.getX(), (int) evt.getY()))
                    return false;
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(evt);
    }
}
