/*
 * Pages news through one SocketCall. prepare picks a reload or the next page; request adds
 * beforeID and size and records the mode in sent. onReply pairs each reply with the oldest
 * recorded mode and queues the page in arrived, and commit moves one queued page into data. All
 * state shared with the reply path is guarded by this object's lock, and the callback is called
 * outside it.
 */
package fubao.android.ui.news.b;

import android.content.Context;

import fubao.android.model.news.SpotNews;
import fubao.android.services.SocketCall;
import fubao.com.socket.entity.Message2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.androidannotations.annotations.EBean;

/**
 * 资讯列表的数据：按页向服务器要资讯（news.list、news.search），第一页是最新的，下一页从已显示的最早
 * 一条往前接。到达的页先排队，在主线程 commit 时才放进 getData() 这个与 adapter 共用的列表。
 */
@EBean
public class NewsDataSource implements SocketCall.ReplyListener {

    /**
     * 页面到达（ok）或请求失败时在主线程调用；之后 commit() 把这一页放进列表。
     */
    public interface Callback {
        void onPageLoaded(boolean isReload, boolean ok);
    }

    /**
     * A reply with fewer items than this marks the last page.
     */
    public static final int PAGE_SIZE = 10;

    /**
     * Counts instances across the process to give each SocketCall a distinct tag.
     */
    private static final AtomicInteger instances = new AtomicInteger();

    /**
     * The very list handed out by getData; only commit changes it.
     */
    private final List<SpotNews> data = new ArrayList<SpotNews>();
    /**
     * Pages received but not yet committed, oldest first.
     */
    private final LinkedList<Page> arrived = new LinkedList<Page>();
    // 已发出、还没回复的请求是否为刷新，按发送顺序（服务器按顺序回复）
    private final LinkedList<Boolean> sent = new LinkedList<Boolean>();
    // 每个实例一个 tag，两个列表页面不会收到对方的回复
    private final SocketCall call;
    private Callback callback;
    private boolean nextReload = true;
    /**
     * 0 asks for the newest page; otherwise it is the article ID the next page must come before.
     */
    private int nextBefore = 0;
    private boolean loading;
    /**
     * Starts true, and only a successful reply changes it.
     */
    private boolean hasMore = true;

    private static final class Page {
        final boolean reload;
        final List<SpotNews> items;

        Page(boolean reload, List<SpotNews> items) {
            this.reload = reload;
            this.items = items;
        }
    }

    NewsDataSource(Context context) {
        // Example: the third instance in the process gets a tag ending in ".page3".
        call = new SocketCall(context, NewsDataSource.class.getName() + ".page" + instances.incrementAndGet(), this);
    }

    public static NewsDataSource create(Context context) {
        return new NewsDataSource(context);
    }

    public List<SpotNews> getData() {
        return data;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * 主线程：选定下一次请求的页，刷新为最新一页，否则为列表最后一条之前的一页。
     */
    public synchronized void prepare(boolean reload) {
        nextReload = reload;
        // Example: a list of 10 whose last item has articleID 4321 gives beforeID 4321; a reload
        // or an empty list gives 0.
        nextBefore = reload || data.isEmpty() ? 0 : data.get(data.size() - 1).getArticleID();
        loading = true;
    }

    /**
     * 发出选定那一页的请求；query 为接口自己的参数（品种、栏目或关键字）。
     */
    public void request(String api, Map<String, Object> query) {
        // The caller's map is copied, so the added paging keys never change it.
        Map<String, Object> params = new HashMap<String, Object>(query);
        synchronized (this) {
            params.put("beforeID", nextBefore);
            params.put("size", PAGE_SIZE);
            // Records the mode in send order, so onReply can tell a refresh from a next page.
            sent.add(nextReload);
            loading = true;
        }
        // Sent outside the lock, so waiting on the socket never blocks prepare or commit.
        call.send(api, params);
    }

    @Override
    public void onReply(Message2 reply) {
        boolean isReload;
        synchronized (this) {
            Boolean mode = sent.poll();
            // A reply with no recorded request is treated as a reload.
            isReload = mode == null || mode;
            // Stays true while other requests are still outstanding.
            loading = !sent.isEmpty();
            if (reply.isOk()) {
                List<SpotNews> items = SocketCall.toList(reply, SpotNews.class);
                arrived.add(new Page(isReload, items));
                // Example: 10 items give true and 7 give false; a last page of exactly 10 needs
                // one more, empty request to end paging.
                hasMore = items.size() >= PAGE_SIZE;
            }
        }
        // Called for failures too, with ok false, so the caller can end its spinner.
        callback.onPageLoaded(isReload, reply.isOk());
    }

    /**
     * 主线程：把最早到达的一页放进列表（刷新的页替换原有内容）；没有到达的页时返回 false。
     */
    public synchronized boolean commit() {
        Page page = arrived.poll();
        if (page == null) {
            return false;
        }
        if (page.reload) {
            // Example: 20 items are shown and a 10-item reload page arrives, so the list now holds
            // just those 10.
            data.clear();
        }
        data.addAll(page.items);
        return true;
    }

    public synchronized boolean isLoading() {
        return loading;
    }

    public synchronized boolean hasMore() {
        return hasMore;
    }

    /**
     * 页面关闭时调用：之后到达的回复不再处理。
     */
    public void release() {
        call.release();
    }
}
