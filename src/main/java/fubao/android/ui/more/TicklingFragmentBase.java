/*
 * Runs the feedback form. Each change to the text box updates a count shown as length/500 and
 * copies the text to the hosting HelpMoreActivity. Sending trims the text and passes it to
 * MoreManager, whose reply comes back through onSendResult. onDestroy releases the manager's
 * socket calls.
 */
package fubao.android.ui.more;

import android.support.v4.app.Fragment;
import android.text.Editable;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import fubao.android.R;
import fubao.android.ui.more.manager.MoreManager;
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
	private static final int MAX_WORDS = 500;

	@Bean
	MoreManager moreManager;

	@ViewById(R.id.more_tickling_edittext)
	EditText contentEditText;
	@ViewById(R.id.more_tickling_title)
	TextView titleTextView;
	@ViewById(R.id.word_num)
	TextView wordNumTextView;

	/** 发送：空内容只提示，不提交。 */
	@Click(R.id.tickling_send_btn)
	final void onSendClick() {
		// Trimmed, so a box holding only spaces counts as empty; example: "  ok " is sent as "ok".
		String content = contentEditText.getText().toString().trim();
		if (content.isEmpty()) {
			ToastUtils.show(getActivity(), "请输入反馈内容", Toast.LENGTH_SHORT);
		} else {
			moreManager.sendTickling(content);
		}
	}

	/** 内容改变：更新字数，并把内容告诉 HelpMoreActivity（有内容时离开要确认）。 */
	@AfterTextChange(R.id.more_tickling_edittext)
	final void afterContentChanged(TextView textView, Editable s) {
		// Counts the untrimmed text; example: 12 characters show as 12/500.
		wordNumTextView.setText(s.length() + "/" + MAX_WORDS);
		((HelpMoreActivity) getActivity()).setEditContent(s.toString());
	}

	/** Sent: the box is emptied (so leaving asks no more) and the page closes; else the text stays. */
	public void onSendResult(boolean ok) {
		// A failed send shows nothing here and leaves the text in the box.
		if (ok) {
			ToastUtils.show(getActivity(), "感谢您的反馈", Toast.LENGTH_SHORT);
			// Emptying the box triggers afterContentChanged, which tells HelpMoreActivity there is
			// no content left.
			contentEditText.setText("");
			getActivity().finish();
		}
	}

	@Override
	public void onDestroy() {
		moreManager.release();
		super.onDestroy();
	}
}
