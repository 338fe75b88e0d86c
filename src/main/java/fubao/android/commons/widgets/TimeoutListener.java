/*
 * Implemented by the owner of a ProgressController; when a countdown completes, it is called on
 * the main looper.
 */
package fubao.android.commons.widgets;

/**
 * 倒计时结束的回调：ProgressController 走完或被跳过时调用一次。
 */
public interface TimeoutListener {

    void onTimeout();
}
