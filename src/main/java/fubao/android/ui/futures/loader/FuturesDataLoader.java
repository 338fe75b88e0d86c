/*
 * Sends every data request of the contract chart screen through one SocketCall per request kind
 * and routes each reply, by that kind, to the screen's show methods. The code of the latest
 * request, and for K lines its period, is remembered so replies for something the user has left
 * can be dropped. Failed replies still reach the screen as null. Adding or removing a contract
 * updates the screen's option list and button and mirrors the change into the local table. attach
 * must run before any load, and cancelAll ends all calls and detaches the screen.
 */
package fubao.android.ui.futures.loader;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import fubao.android.data.model.ContractInfo;
import fubao.android.db.DatabaseHelper;
import fubao.android.model.futures.FutureContract;
import fubao.android.model.futures.FutureEntity;
import fubao.android.services.SocketCall;
import fubao.android.ui.futures.FutureChartActivity;
import fubao.android.util.Logger;
import fubao.android.util.ToastUtils;
import fubao.com.socket.entity.Message2;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * 合约图表页的数据：分时、行情头、最新一笔、K 线、历史，以及加入/删除自选（同时写进本地的自选表；
 * 数据库由页面的 onDestroy 归还）。换了合约或周期后才到的旧回复丢弃。
 */
@EBean
public class FuturesDataLoader {

    static final String TAG = "fubao.android.ui.futures.loader.FuturesDataLoader";

    private static final String CHART = "chart";
    private static final String HEADER = "header";
    private static final String TICK = "tick";
    private static final String KLINE = "kline";
    private static final String HISTORY = "history";
    private static final String ADD = "add";
    private static final String REMOVE = "remove";

    @RootContext
    Context context;

    private FutureChartActivity activity;
    /** 每种请求一个 SocketCall（tag 为 TAG + "." + 种类） */
    private final Map<String, SocketCall> calls = new HashMap<String, SocketCall>();
    private Dao<FutureEntity, String> futureDao;

    /** 最近一次请求的合约（和 K 线周期），用来认出过时的回复 */
    private String chartCode, klineCode, historyCode;
    private int klinePeriod;
    /** 正在加入/删除自选的合约，及结果是否不提示 */
    private FutureContract optionContract;
    private boolean optionSilent;

    FuturesDataLoader() {
    }

    public void attach(FutureChartActivity activity) {
        this.activity = activity;
        // One call per kind, tagged for example TAG + ".kline"; the captured key tells onReply
        // which kind a reply answers.
        for (final String key : new String[] { CHART, HEADER, TICK, KLINE, HISTORY, ADD, REMOVE }) {
            calls.put(key, new SocketCall(context, TAG + "." + key, new SocketCall.ReplyListener() {
                @Override
                public void onReply(Message2 reply) {
                    FuturesDataLoader.this.onReply(key, reply);
                }
            }));
        }
        try {
            // A failure is only logged; futureDao stays null and saveOption then skips the local
            // table.
            futureDao = OpenHelperManager.getHelper(context, DatabaseHelper.class).getDao(FutureEntity.class);
        } catch (SQLException e) {
            Logger.error("打开自选表出错了", e);
        }
    }

    private static Map<String, Object> params(String code) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("code", code);
        return params;
    }

    /** 分时页要点和行情头；其它页只要行情头 */
    public void loadQuote(String code) {
        // Tab 0 is the intraday page, and only its requests record chartCode, so header-only
        // replies are never filtered as stale.
        if (activity.getCurrentTab() == 0) {
            chartCode = code;
            // CHART and HEADER both send "futures.intraday"; separate calls let the reply handler
            // know whether the points are wanted.
            calls.get(CHART).send("futures.intraday", params(code));
        } else {
            calls.get(HEADER).send("futures.intraday", params(code));
        }
    }

    public void refreshQuote(String code) {
        calls.get(TICK).send("futures.tick", params(code));
    }

    /** 周期取自 ChartConfig */
    public void loadKLine(String code) {
        klineCode = code;
        // The period is read at send time and stored so the reply can be compared against it.
        klinePeriod = activity.getProgressController().getPeriod();
        Map<String, Object> params = params(code);
        params.put("period", klinePeriod);
        calls.get(KLINE).send("futures.kline", params);
    }

    /** 日期无效（null）时不查，页面已经提示过 */
    public void loadHistory(String code, String start, String end) {
        if (start == null || end == null) {
            return;
        }
        historyCode = code;
        Map<String, Object> params = params(code);
        params.put("start", start);
        params.put("end", end);
        calls.get(HISTORY).send("futures.history", params);
    }

    /** 加入自选；event 为统计事件名（服务器不用），silent 为真时不提示结果 */
    public void addToMyList(FutureContract contract, String event, boolean silent) {
        sendOption(ADD, "futures.add", contract, event, silent);
    }

    public void removeFromMyList(FutureContract contract, String event, boolean silent) {
        sendOption(REMOVE, "futures.remove", contract, event, silent);
    }

    private void sendOption(String key, String api, FutureContract contract, String event, boolean silent) {
        // One slot serves both add and remove, so a reply applies to the contract of the latest
        // request.
        optionContract = contract;
        optionSilent = silent;
        calls.get(key).send(api, params(contract.getCode()));
    }

    public void cancelAll() {
        for (SocketCall call : calls.values()) {
            call.release();
        }
        // With the map emptied and activity null, onReply ignores any reply that still arrives.
        calls.clear();
        activity = null;
    }

    /** K 线页还在等 K 线时为 1（标题栏保持进度条），否则为 0 */
    private int headerTab() {
        // For example, on tab 1 with no bars yet this gives 1; on tab 1 with bars, or on any other
        // tab, it gives 0.
        return activity.getCurrentTab() == 1 && activity.getKLineItems().isEmpty() ? 1 : 0;
    }

    private void onReply(String key, Message2 reply) {
        if (activity == null) {
            return;
        }
        if (CHART.equals(key) || HEADER.equals(key)) {
            showIntraday(CHART.equals(key), reply);
        } else if (TICK.equals(key)) {
            // A failed tick, or one that converts to null, is dropped without telling the screen.
            FutureContract tick = reply.isOk() ? SocketCall.toObject(reply, FutureContract.class) : null;
            if (tick != null) {
                activity.onQuoteUpdate(tick);
            }
        } else if (KLINE.equals(key)) {
            JSONObject value = reply.isOk() ? (JSONObject) reply.getReturnValue() : null;
            // Example: bars for cu with period 3 are requested, then the user switches to period
            // 1; the cu/3 reply carries period 3, which is not 1, so it is dropped. A failed reply
            // skips this check.
            if (value != null && (!value.getString("code").equals(klineCode) || value.getIntValue("period") != klinePeriod)) {
                return;
            }
            // A failed reply reaches the screen as null rather than being dropped, so the page is
            // still told the request ended.
            activity.showKLineData(value == null ? null : value.getJSONArray("bars").toJavaList(FutureContract.class));
        } else if (HISTORY.equals(key)) {
            JSONObject value = reply.isOk() ? (JSONObject) reply.getReturnValue() : null;
            // History replies are matched on code only.
            if (value != null && !value.getString("code").equals(historyCode)) {
                return;
            }
            activity.showHistory(value == null ? null : value.getJSONArray("rows").toJavaList(FutureContract.class));
        } else {
            showOption(ADD.equals(key), reply);
        }
    }

    /** 回复：{quote: 最新行情（含 isSubscribe）, info: 交易时段, points: 分时点（新的在前）} */
    private void showIntraday(boolean chart, Message2 reply) {
        JSONObject value = reply.isOk() ? (JSONObject) reply.getReturnValue() : null;
        FutureContract quote = value == null ? null : value.getObject("quote", FutureContract.class);
        if (chart) {
            // A quote for any code other than the last chart request belongs to a contract the
            // user has already left.
            if (quote != null && !quote.getCode().equals(chartCode)) {
                return;
            }
            // Points are shown only while the intraday page is still current; otherwise only the
            // header below is updated.
            if (activity.getCurrentTab() == 0) {
                if (quote == null) {
                    activity.showChartData(null, null);
                } else {
                    activity.showChartData(value.getJSONArray("points").toJavaList(FutureContract.class),
                            value.getObject("info", ContractInfo.class));
                }
            }
        }
        if (quote != null) {
            // The header is updated for both chart and header replies whenever a quote came back.
            activity.showContract(quote, headerTab());
        }
    }

    /** 回复：用户自选的代码列表 */
    private void showOption(boolean added, Message2 reply) {
        // Add succeeds gives true, add fails gives false, remove succeeds gives false, remove
        // fails gives true; on failure the button therefore keeps the state it had before the
        // request.
        boolean subscribed = reply.isOk() == added;
        if (reply.isOk()) {
            List<String> codes = SocketCall.toList(reply, String.class);
            List<String> optionList = activity.getOptionList();
            if (optionList != null) {
                // The screen's list is refilled in place from the server's full list rather than
                // changed one code at a time.
                optionList.clear();
                optionList.addAll(codes);
            }
            if (!optionSilent) {
                ToastUtils.show(activity, added ? "已加入自选" : "已删除自选", Toast.LENGTH_SHORT);
            }
        }
        // The button is updated on failure too, so it returns to its earlier state.
        activity.updateOptionButton(subscribed, headerTab());
        if (reply.isOk()) {
            // Only a confirmed change is written to the contract and to the local table.
            optionContract.setIsSubscribe(subscribed);
            saveOption(optionContract, subscribed);
        }
    }

    private void saveOption(FutureContract contract, boolean subscribed) {
        if (futureDao == null) {
            return;
        }
        try {
            if (subscribed) {
                // The new row takes the current row count as its second argument, so a table with
                // 4 rows gives 4; createOrUpdate replaces a row with the same id.
                futureDao.createOrUpdate(new FutureEntity(contract, (int) futureDao.countOf()));
            } else {
                // Rows are keyed by contract code, the String id type of futureDao.
                futureDao.deleteById(contract.getCode());
            }
        } catch (SQLException e) {
            Logger.error("更新自选表出错了", e);
        }
    }
}
