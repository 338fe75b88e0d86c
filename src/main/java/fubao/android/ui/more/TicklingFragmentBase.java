package fubao.android.ui.more;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import fubao.android.R;
import fubao.android.ui.more.manager.MoreManager;
import fubao.android.util.StringUtils;
import fubao.android.util.ToastUtils;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 意见反馈：输入框带字数统计，发送经 MoreManager 提交。未发送的内容交给 HelpMoreActivity，离开前
 * 由它询问。
 */
@EFragment(R.layout.more_tickling_layout)
public class TicklingFragmentBase extends Fragment {

	/** The most characters one feedback may have (the edit box is limited to it too). */
	public static final int MAX_WORDS = 500;

	@Bean
	MoreManager moreManager;

	@ViewById(R.id.more_tickling_edittext)
	EditText contentEditText;
	@ViewById(R.id.more_tickling_title)
	TextView titleTextView;
	@ViewById(R.id.word_num)
	TextView wordNumTextView;

	/**
	 * 发送：空内容只提示，不提交。
	 */
	@Click(R.id.tickling_send_btn)
	final void onSendClick() {
		String content = contentEditText.getText() != null ? contentEditText.getText().toString().trim() : "";
		if (StringUtils.isEmpty(content)) {
			ToastUtils.show(getActivity(), "请输入反馈内容", Toast.LENGTH_SHORT);
			return;
		}
		moreManager.sendTickling(content);
	}

	/**
	 * 内容改变：更新字数，并把内容告诉 HelpMoreActivity（有内容时离开要确认）。
	 */
	@AfterTextChange(R.id.more_tickling_edittext)
	final void afterContentChanged(TextView textView, Editable s) {
		int length = s != null ? s.length() : 0;
		if (wordNumTextView != null) {
			wordNumTextView.setText(length + "/" + MAX_WORDS);
		}
		FragmentActivity activity = getActivity();
		if (activity instanceof HelpMoreActivity) {
			((HelpMoreActivity) activity).setEditContent(s != null ? s.toString() : null);
		}
	}

	/**
	 * MoreManager's answer to the feedback: on success the box is emptied (so leaving asks no
	 * more) and the page closes; on failure the text stays for another try.
	 */
	public void onSendResult(boolean ok, String message) {
		FragmentActivity activity = getActivity();
		if (activity == null) {
			return;
		}
		if (ok) {
			ToastUtils.show(activity, StringUtils.isEmpty(message) ? "感谢您的反馈" : message, Toast.LENGTH_SHORT);
			contentEditText.setText("");
			activity.finish();
		} else {
			ToastUtils.show(activity, StringUtils.isEmpty(message) ? "反馈发送失败，请稍后再试" : message, Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onDestroy() {
		if (moreManager != null) {
			moreManager.release();
		}
		super.onDestroy();
	}
}
