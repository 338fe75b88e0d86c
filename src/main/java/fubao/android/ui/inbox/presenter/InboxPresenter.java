/*
 * Reads and changes the stored pushes through ORMLite for the inbox screen. Each operation takes
 * the DatabaseHelper from OpenHelperManager and releases it in a finally block, so a failed query
 * still gives it back. load runs the query on AndroidAnnotations' background executor, so
 * onInboxLoaded is called off the UI thread.
 */
package fubao.android.ui.inbox.presenter;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import fubao.android.db.DatabaseHelper;
import fubao.android.model.push.PushMessage;
import fubao.android.ui.inbox.InboxFragment;
import fubao.android.util.Logger;

import java.sql.SQLException;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

/**
 * 收件箱的数据：本地表 push_message 中存着的推送（socket 服务收到推送时存入）。
 */
public class InboxPresenter {

    private final Context context;

    private InboxPresenter(Context context) {
        // Keeps the application context, so the presenter never holds on to an activity.
        this.context = context.getApplicationContext();
    }

    public static InboxPresenter create(Context context) {
        return new InboxPresenter(context);
    }

    /**
     * 在后台线程读出全部推送（最新的在前），交给 inbox.onInboxLoaded
     */
    public void load(final InboxFragment inbox) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A failed query is only logged; onInboxLoaded is then not called, so the
                    // inbox keeps what it already shows.
                    inbox.onInboxLoaded(queryAll());
                } catch (SQLException e) {
                    Logger.error("读取推送消息出错了", e);
                }
            }
        });
    }

    List<PushMessage> queryAll() throws SQLException {
        DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            // Newest first; when two pushes have the same time, the one with the higher id comes
            // first.
            return dao(helper).queryBuilder()
                    .orderBy(PushMessage.COLUMN_TIME, false)
                    .orderBy(PushMessage.COLUMN_ID, false)
                    .query();
        } finally {
            DatabaseHelper.release();
        }
    }

    /**
     * 标记一条推送为已读
     */
    public void markAsRead(Integer id) throws SQLException {
        DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            Dao<PushMessage, Integer> dao = dao(helper);
            PushMessage message = dao.queryForId(id);
            // An unknown id or an already-read push leads to no write.
            if (message != null && !message.isRead()) {
                message.setRead(true);
                dao.update(message);
            }
        } finally {
            DatabaseHelper.release();
        }
    }

    /**
     * 清空全部推送
     */
    public void clear() throws SQLException {
        DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            // Deletes every row but keeps the table itself.
            TableUtils.clearTable(helper.getConnectionSource(), PushMessage.class);
        } finally {
            DatabaseHelper.release();
        }
    }

    private static Dao<PushMessage, Integer> dao(DatabaseHelper helper) throws SQLException {
        return helper.getDao(PushMessage.class);
    }
}
