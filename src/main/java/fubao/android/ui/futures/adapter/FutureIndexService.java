/*
 * Sends the board's socket requests and routes each reply to one attached fragment. attach must
 * run before any load, search, add or remove call: it creates one SocketCall per request kind,
 * each bound to a listener that remembers its kind, so onReply knows which reply it got. Before
 * attach or after release the map holds no SocketCall, so send methods need attach first. release
 * frees the calls and drops the fragment, after which late replies are ignored.
 */
package fubao.android.ui.futures.adapter;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import fubao.android.model.entity.FutureCategory;
import fubao.android.model.futures.FutureContract;
import fubao.android.services.SocketCall;
import fubao.android.ui.futures.BaseFutureFragment;
import fubao.com.socket.entity.Message2;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * 期货看板的请求：用户的自选、某品种的合约、品种列表、搜索、加入/删除自选。回复在主线程交回看板。
 */
@EBean
public class FutureIndexService {

    static final String TAG = "fubao.android.ui.futures.adapter.FutureIndexService";

    private static final String MY = "my";
    private static final String LIST = "list";
    private static final String CATEGORIES = "categories";
    private static final String SEARCH = "search";
    private static final String ADD = "add";
    private static final String REMOVE = "remove";

    @RootContext
    Context context;

    private BaseFutureFragment fragment;
    /** 每种请求一个 SocketCall（tag 为 TAG + "." + 种类） */
    private final Map<String, SocketCall> calls = new HashMap<String, SocketCall>();

    FutureIndexService() {
    }

    public static FutureIndexService getInstance_(Context context) {
        FutureIndexService service = new FutureIndexService();
        service.context = context;
        return service;
    }

    public void attach(BaseFutureFragment fragment) {
        this.fragment = fragment;
        // Each pass captures its own final key in the listener, so six otherwise identical
        // SocketCalls route their replies separately.
        for (final String key : new String[] { MY, LIST, CATEGORIES, SEARCH, ADD, REMOVE }) {
            calls.put(key, new SocketCall(context, TAG + "." + key, new SocketCall.ReplyListener() {
                @Override
                public void onReply(Message2 reply) {
                    FutureIndexService.this.onReply(key, reply);
                }
            }));
        }
    }

    public void release() {
        for (SocketCall call : calls.values()) {
            call.release();
        }
        calls.clear();
        fragment = null;
    }

    /**
     * Builds the single-entry parameter map that the list, search, add and remove requests send.
     */
    private static Map<String, Object> params(String name, Object value) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(name, value);
        return params;
    }

    public void loadMyContracts() {
        // My contracts and the category list take no parameters, so they send an empty map.
        calls.get(MY).send("futures.myContracts", new HashMap<String, Object>());
    }

    public void loadCategory(String category) {
        calls.get(LIST).send("futures.list", params("category", category));
    }

    public void loadCategories() {
        calls.get(CATEGORIES).send("futures.categories", new HashMap<String, Object>());
    }

    public void search(String keyword) {
        calls.get(SEARCH).send("futures.search", params("keyword", keyword));
    }

    public void add(String code) {
        calls.get(ADD).send("futures.add", params("code", code));
    }

    public void remove(String code) {
        calls.get(REMOVE).send("futures.remove", params("code", code));
    }

    /** 失败的已由 SocketCall 提示 */
    private void onReply(String key, Message2 reply) {
        // Before attach sets it or after release clears it, the fragment is null and the reply is
        // dropped.
        if (fragment == null) {
            return;
        }
        if (!reply.isOk()) {
            // Only the requests that fill the list report failure to the fragment; a failed
            // categories, add or remove reply stops here with nothing further.
            if (key.equals(MY) || key.equals(LIST) || key.equals(SEARCH)) {
                fragment.showLoadFailed();
            }
            return;
        }
        if (MY.equals(key)) {
            // The user's own list is shown under the fixed MY_LIST key instead of a category name.
            fragment.showContracts(BaseFutureFragment.MY_LIST, SocketCall.toList(reply, FutureContract.class));
        } else if (LIST.equals(key)) {
            // The category name is read back from the reply itself, not from what was sent, and
            // the contracts array is converted to FutureContract objects.
            JSONObject value = (JSONObject) reply.getReturnValue();
            fragment.showContracts(value.getString("category"),
                    value.getJSONArray("contracts").toJavaList(FutureContract.class));
        } else if (CATEGORIES.equals(key)) {
            fragment.showCategories(SocketCall.toList(reply, FutureCategory.class));
        } else if (SEARCH.equals(key)) {
            JSONObject value = (JSONObject) reply.getReturnValue();
            fragment.showSearchResult(value.getString("keyword"),
                    value.getJSONArray("contracts").toJavaList(FutureContract.class));
        } else {
            // Both add and remove end here; the flag is true for add and false for remove.
            fragment.onListChanged(ADD.equals(key));
        }
    }
}
