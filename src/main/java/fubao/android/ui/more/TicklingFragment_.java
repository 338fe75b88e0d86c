/*
 * Extends TicklingFragmentBase with view wiring and an injected manager. onCreate takes
 * moreManager from the factory for the host activity, then registers this fragment for view-change
 * callbacks. onCreateView keeps or inflates the feedback layout. onViewCreated fires
 * onViewChanged. onViewChanged binds the edit text, title and word-count fields, attaches a
 * ScrollThread click listener to the send button and a TouchReleaseTask text watcher to the edit
 * text, fills the title with device and version details, and finally registers the fragment with
 * moreManager.
 */
package fubao.android.ui.more;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import fubao.android.R;
import fubao.android.util.DensityUtil;
import fubao.android.ui.more.manager.MoreManagerFactory;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TicklingFragment_
    extends TicklingFragmentBase
    implements HasViews, OnViewChangedListener
{

    private View rootView;
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    public View findViewById(int i) {
        // Returns null until onCreateView has stored rootView.
        if (rootView == null) {
            return null;
        } else {
            return rootView.findViewById(i);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The fragment is already attached to its activity by onCreate, so getActivity supplies
        // the host to the factory before super.onCreate runs.
        moreManager = MoreManagerFactory.getInstance(getActivity());
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflate, container, savedInstanceState);
        if (rootView == null)
            rootView = inflate.inflate(R.layout.more_tickling_layout, container, false);
        return rootView;
    }

    public void onViewChanged(HasViews hasviews) {
        contentEditText = (EditText) hasviews.findViewById(R.id.more_tickling_edittext);
        titleTextView = (TextView) hasviews.findViewById(R.id.more_tickling_title);
        wordNumTextView = (TextView) hasviews.findViewById(R.id.word_num);
        View view = hasviews.findViewById(R.id.tickling_send_btn);
        if (view != null) {
            view.setOnClickListener(new ScrollThread(this));
        }
        // The edit text is looked up again as a TextView to attach the text-change listener. That
        // step is skipped when the id is absent.
        TextView textView = (TextView) hasviews.findViewById(R.id.more_tickling_edittext);
        if (textView != null) {
            textView.addTextChangedListener(new TouchReleaseTask(this, textView));
        }
        try {
            // The label joins the OS release and the app version name. Any failure here, such as a
            // failed version lookup, is only printed and the title keeps its layout text.
            titleTextView.setText((new StringBuilder("设备:android 系统:")).append(Build.VERSION.RELEASE).append(" 客户端版本:").append(DensityUtil.getVersionName(getActivity())).toString());
        }
        catch (Exception error) {
            error.printStackTrace();
        }
        // Done last, so moreManager only ever sees this fragment with its fields and listeners
        // already in place.
        moreManager.setTicklingFragment(this);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewChangedNotifier.notifyViewChanged(this);
    }
}
