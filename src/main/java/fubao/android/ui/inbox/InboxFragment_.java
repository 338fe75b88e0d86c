/*
 * A fragment subclass that wires up views and collaborators using the AndroidAnnotations
 * view-change notifier. onCreate makes this fragment's notifier current while the inbox listener
 * is created, so the listener's registration lands on it. onViewCreated then fires that notifier,
 * which binds this fragment's view fields and the listener's click handlers. Inbox results are
 * reposted to the main thread before reaching the superclass.
 */
package fubao.android.ui.inbox;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import fubao.android.R;
import fubao.android.model.push.PushMessage;
import fubao.android.ui.inbox.listeners.InboxListener_;
import fubao.android.ui.inbox.presenter.InboxPresenter;
import fubao.android.ui.news.config.AdConfigLoader;

import java.util.List;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InboxFragment_
    extends InboxFragment
    implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private View contentView_;
  private Handler handler_ = new Handler(Looper.getMainLooper());

  // Lets the posted runnable reach the superclass implementation.
  static void callSuperOnInboxLoaded(InboxFragment_ fragment, List<PushMessage> list) {
    fragment.superOnInboxLoaded(list);
  }

  /**
   * Returns null until onCreateView has stored the content view.
   */
  @Override
  public final View findViewById(int id) {
    if (contentView_ == null) {
      return null;
    }
    return contentView_.findViewById(id);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // The previous notifier is restored after super.onCreate, so only registrations made during
    // this window, this fragment's and InboxListener_'s, attach to this fragment's notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    inboxListener = InboxListener_.create(getActivity());
    inboxPresenter = InboxPresenter.create(getActivity());
    adConfigLoader = AdConfigLoader.getInstance(getActivity());
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    // If the superclass supplies no view, the inbox layout is inflated instead.
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.inbox_layout, container, false);
    }
    return contentView_;
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs after the superclass's onViewCreated and triggers onViewChanged on every registered
    // listener, binding fields and click handlers.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public final void onViewChanged(HasViews hasViews) {
    emptyView = hasViews.findViewById(R.id.empty);
    inboxList = ((ListView) hasViews.findViewById(R.id.inbox_list));
    clearPushButton = ((Button) hasViews.findViewById(R.id.clear_push_btn));
  }

  @Override
  public final void onInboxLoaded(final List<PushMessage> list) {
    // Hands the list to a runnable on the main-looper handler, so the superclass implementation
    // runs on the main thread whichever thread calls this.
    handler_.post(new InboxLoadedRunnable(this, list));
  }

  private void superOnInboxLoaded(List<PushMessage> list) {
    super.onInboxLoaded(list);
  }
}
