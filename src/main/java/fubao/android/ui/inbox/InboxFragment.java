/*
 * Shows stored push messages in a list. Each resume registers a receiver for new pushes, may
 * reload the ad config, and asks the presenter to load the list, which comes back in onInboxLoaded
 * on the UI thread. Item clicks go through InboxListener, and marking a message read or clearing
 * all is followed by a reload. The receiver exists only between onResume and onPause.
 */
package fubao.android.ui.inbox;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import fubao.android.R;
import fubao.android.model.push.PushMessage;
import fubao.android.ui.ContentFragment;
import fubao.android.ui.MainTabActivity;
import fubao.android.ui.inbox.adapter.InboxAdapter;
import fubao.android.ui.inbox.data.InboxConstants;
import fubao.android.ui.inbox.listeners.InboxListener;
import fubao.android.ui.inbox.presenter.InboxPresenter;
import fubao.android.ui.inbox.receivers.InboxReceiver;
import fubao.android.ui.news.config.AdConfigProvider;
import fubao.android.util.Logger;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 消息（收件箱）标签：列出收到的推送，最新的在前。显示期间收到新推送时自动刷新。
 */
@EFragment(R.layout.inbox_layout)
public class InboxFragment extends ContentFragment {

    /**
     * This tab's position, passed to shouldRefreshTab.
     */
    private static final int TAB_INDEX = 0;

    @ViewById(R.id.empty)
    View emptyView;
    @ViewById(R.id.inbox_list)
    ListView inboxList;
    @ViewById(R.id.clear_push_btn)
    Button clearPushButton;

    @Bean
    InboxListener inboxListener;
    InboxPresenter inboxPresenter;
    @Bean
    AdConfigProvider adConfigLoader;

    private InboxAdapter adapter;
    private InboxReceiver receiver;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new InboxAdapter(getActivity());
        inboxList.setAdapter(adapter);
        inboxList.setEmptyView(emptyView);
        inboxList.setOnItemClickListener(inboxListener);
        inboxListener.setInbox(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new receiver on each resume, unregistered and dropped in onPause, so pushes reach this
        // tab only while it is resumed.
        receiver = new InboxReceiver();
        receiver.setFragment(this);
        getActivity().registerReceiver(receiver, new IntentFilter(InboxConstants.ACTION_NEW_PUSH));
        // The ad config sets how often this tab refreshes (MainTabActivity.shouldRefreshTab).
        if (getActivity() instanceof MainTabActivity && ((MainTabActivity) getActivity()).shouldRefreshTab(TAB_INDEX)) {
            adConfigLoader.loadAdConfig();
        }
        refresh();
    }

    @Override
    public void onPause() {
        getActivity().unregisterReceiver(receiver);
        receiver = null;
        super.onPause();
    }

    /**
     * 重新读出推送列表
     */
    public void refresh() {
        inboxPresenter.load(this);
    }

    @UiThread
    public void onInboxLoaded(List<PushMessage> list) {
        // The load may finish after the view is gone; in that case the result is ignored.
        if (adapter == null || getView() == null) {
            return;
        }
        adapter.setData(list);
        // The clear button is usable only when there is something to clear.
        clearPushButton.setEnabled(!list.isEmpty());
    }

    /**
     * 标为已读
     */
    public void markAsRead(Integer id) throws SQLException {
        // A database error propagates to the caller, and the list is then not reloaded.
        inboxPresenter.markAsRead(id);
        refresh();
    }

    /**
     * 清空全部推送
     */
    public void clearAll() {
        try {
            // A failed clear is logged and the list is reloaded anyway, so it shows whatever is
            // still stored.
            inboxPresenter.clear();
        } catch (SQLException e) {
            Logger.error("清空推送消息出错了", e);
        }
        refresh();
    }
}
