/*
 * Polls quotes for the contracts shown on a futures board. watch sets the codes, start schedules
 * run on the main looper every INTERVAL, and run sends the codes and reschedules itself. onReply
 * merges the returned contracts into the IndexService rows and asks the fragment to redraw. attach
 * must come before start, and release stops polling and drops the call and the fragment.
 */
package fubao.android.ui.futures.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import fubao.android.model.futures.FutureContract;
import fubao.android.ui.futures.BaseFutureFragment;
import fubao.android.services.SocketCall;
import fubao.android.ui.futures.adapter.IndexService;
import fubao.com.socket.entity.Message2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * 看板的行情刷新：看板显示期间每 30 秒取一次所列合约的最新行情，并入列表后让看板重画。
 */
@EBean
public class FutureQuoteService implements SocketCall.ReplyListener, Runnable {

    static final String TAG = "fubao.android.ui.futures.service.FutureQuoteService";
    /**
     * 30000 ms, the 30-second refresh period used for every reschedule.
     */
    static final long INTERVAL = 30000;

    @RootContext
    Context context;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> codes = new ArrayList<String>();
    private BaseFutureFragment fragment;
    private IndexService rows;
    private SocketCall call;
    /**
     * Keeps start from opening a second postDelayed chain, which would double the rate; run also
     * checks it, so a frame that was already queued when stop ran does nothing.
     */
    private boolean running;

    FutureQuoteService() {
    }

    public static FutureQuoteService getInstance_(Context context) {
        FutureQuoteService service = new FutureQuoteService();
        service.context = context;
        return service;
    }

    public void attach(BaseFutureFragment fragment, IndexService rows) {
        this.fragment = fragment;
        this.rows = rows;
        call = new SocketCall(context, TAG, this);
    }

    /**
     * Replaces rather than adds to the watched codes; the next run sends the new set.
     */
    public void watch(List<FutureContract> contracts) {
        codes.clear();
        for (FutureContract contract : contracts) {
            codes.add(contract.getCode());
        }
    }

    public void start() {
        if (!running) {
            running = true;
            handler.postDelayed(this, INTERVAL);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        if (!running || call == null) {
            return;
        }
        if (!codes.isEmpty()) {
            Map<String, Object> params = new HashMap<String, Object>();
            // A copy is sent, so a later watch, which clears codes, does not alter the list handed
            // to send.
            params.put("codes", new ArrayList<String>(codes));
            call.send("futures.quotes", params);
        }
        // Reschedules even when nothing is watched, so polling picks up codes as soon as watch
        // supplies them.
        handler.postDelayed(this, INTERVAL);
    }

    @Override
    public void onReply(Message2 reply) {
        // fragment is null after release, so replies that arrive late are ignored.
        if (fragment == null || !reply.isOk()) {
            return;
        }
        rows.mergeQuotes(SocketCall.toList(reply, FutureContract.class));
        fragment.refreshOnMainThread();
    }

    public void release() {
        stop();
        if (call != null) {
            call.release();
            call = null;
        }
        fragment = null;
    }
}
