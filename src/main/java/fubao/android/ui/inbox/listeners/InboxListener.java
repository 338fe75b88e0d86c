/*
 * Handles the inbox's user actions against a host Context: opening the settings screen, clearing
 * after confirmation, and opening a tapped push through the main activity. Clearing takes two
 * steps. onClearPushClick shows a dialog with this bean as its listener. The dialog's confirmation
 * comes back as onActivityClose, which asks the fragment given through setInbox to clear
 * everything. The host context is injected by AndroidAnnotations.
 */
package fubao.android.ui.inbox.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import fubao.android.R;
import fubao.android.commons.MainScreens;
import fubao.android.commons.widgets.dialog.ActivityCloseListener;
import fubao.android.commons.widgets.dialog.DialogBuilder;
import fubao.android.model.push.PushMessage;
import fubao.android.ui.inbox.InboxFragment;
import fubao.android.ui.more.MoreIndexActivity_;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.res.StringRes;

/**
 * The inbox's clicks: settings, clear (after asking), and a push in the list, which opens what it
 * names.
 */
@EBean
public class InboxListener implements AdapterView.OnItemClickListener, ActivityCloseListener {

    @StringRes(R.string.pull_to_load)
    String pullToLoadText;
    @StringRes(R.string.pull_to_refresh)
    String pullToRefreshText;
    @StringRes(R.string.refreshing)
    String refreshingText;
    @StringRes(R.string.pull_tips)
    String pullTipsText;
    @StringRes(R.string.loading)
    String loadingText;
    @StringRes(R.string.release_to_load)
    String releaseToLoadText;
    @StringRes(R.string.release_to_refresh)
    String releaseToRefreshText;

    @RootContext
    Context hostContext;

    /**
     * Set by setInbox; while it is null, a confirmed clear does nothing.
     */
    private InboxFragment inbox;

    public InboxListener() {
    }

    public void setInbox(InboxFragment inbox) {
        this.inbox = inbox;
    }

    /**
     * 设置：打开设置页面
     */
    public void onSettingClick() {
        hostContext.startActivity(new Intent(hostContext, MoreIndexActivity_.class));
    }

    /**
     * 清空：先确认
     */
    public void onClearPushClick() {
        DialogBuilder.create(hostContext, this, null)
                .setMessage(hostContext.getString(R.string.inbox_clear_confirm))
                .show();
    }

    /**
     * 确认清空
     */
    @Override
    public void onActivityClose() {
        // Guards against a confirmation that arrives before setInbox was called.
        if (inbox != null) {
            inbox.clearAll();
        }
    }

    /**
     * 点击一条推送：交给主界面，像收到推送时一样打开它指向的页面，并标为已读
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the list's adapter; a null item is skipped, so no intent is sent
        // without a push.
        PushMessage message = (PushMessage) parent.getItemAtPosition(position);
        if (message != null) {
            // putExtra receives the PushMessage object itself, so PushMessage must be a type an
            // Intent can carry.
            hostContext.startActivity(new Intent(hostContext, MainScreens.mainActivity).putExtra("fromPush", message));
        }
    }
}
