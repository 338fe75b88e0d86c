/*
 * The contract for code buttons that follow the countdown; fragments already supply getResources.
 */
package fubao.android.ui.users.base;

import android.content.res.Resources;

/**
 * 验证码按钮的倒计时回调，由 CountDownReceiver 调用。
 */
public interface CountDownListener {

    /**
     * 更新获取验证码按钮：倒计时中不可点并显示剩余秒数，结束后恢复
     */
    void updateButton(boolean enabled, String text);

    Resources getResources();
}
