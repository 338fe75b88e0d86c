/*
 * A dialog that takes the registration SMS code and acts only through the RegBaseFragment set on
 * it. OK trims the input and calls submitCode, and Resend calls requestCode. While resumed, it
 * registers its own CountDownReceiver and asks UserIndexActivity to start the count timer, so the
 * resend button shows the seconds left. The registration screen finds it by its class name, used
 * as the tag, and closes it after success. A dialog built without its screen closes itself at
 * once.
 */
package fubao.android.ui.users.dialog;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import fubao.android.R;
import fubao.android.ui.users.RegBaseFragment;
import fubao.android.ui.users.UserIndexActivity;
import fubao.android.ui.users.receiver.CountDownReceiver;

/**
 * 注册的短信验证码输入框：验证码交给注册界面（注册成功时关闭本框）；“重新发送”在倒计时结束前不可点，显示剩余秒数。
 */
public class CountDownListener extends DialogFragment implements fubao.android.ui.users.base.CountDownListener {

    private RegBaseFragment fragment;

    private EditText codeInput;

    private Button resendButton;

    private CountDownReceiver countDownReceiver;

    public void setFragment(Fragment fragment) {
        // Must be called before the view is built; passing any other fragment type throws
        // ClassCastException here.
        this.fragment = (RegBaseFragment) fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle("请输入短信验证码");
        View view = inflater.inflate(R.layout.user_sms_code_dialog, container, false);
        codeInput = (EditText) view.findViewById(R.id.user_sms_code_edit);
        resendButton = (Button) view.findViewById(R.id.user_sms_code_resend_bt);
        // The click handlers read fragment when the button is pressed, not when the handlers are
        // set up.
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.requestCode();
            }
        });
        view.findViewById(R.id.user_sms_code_ok_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.submitCode(codeInput.getText().toString().trim());
            }
        });
        // Without its screen (e.g. restored by the system) the dialog has nowhere to send the code.
        if (fragment == null) {
            dismissAllowingStateLoss();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        countDownReceiver = new CountDownReceiver();
        countDownReceiver.setListener(this);
        getActivity().registerReceiver(countDownReceiver, new IntentFilter(CountDownReceiver.ACTION_COUNT));
        ((UserIndexActivity) getActivity()).startCountTimer();
    }

    @Override
    public void onPause() {
        // Pairs with onResume, which registers a new receiver on every resume, so there is always
        // one to remove here.
        getActivity().unregisterReceiver(countDownReceiver);
        countDownReceiver = null;
        super.onPause();
    }

    @Override
    public void updateButton(boolean enabled, String text) {
        resendButton.setEnabled(enabled);
        // Enabled means the count has ended; otherwise text holds the seconds left and gets a
        // suffix.
        resendButton.setText(enabled ? "重新发送" : text + "秒后重新发送");
    }
}
