package fubao.android.ui.futures.adapter;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import fubao.android.model.entity.FutureCategory;
import fubao.android.model.futures.FutureContract;
import fubao.android.ui.futures.BaseFutureFragment;
import fubao.android.ui.futures.service.FuturesChannel;
import fubao.com.socket.entity.Message2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * 期货看板的请求：用户的自选、某品种的合约、品种列表、搜索、加入/删除自选。回复在主线程交回看板。
 */
@EBean
public class FutureIndexService implements FuturesChannel.Listener {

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
    private FuturesChannel channel;

    FutureIndexService() {
    }

    public static FutureIndexService getInstance_(Context context) {
        FutureIndexService service = new FutureIndexService();
        service.context = context;
        return service;
    }

    public void attach(BaseFutureFragment fragment) {
        this.fragment = fragment;
        channel = new FuturesChannel(context, TAG, this, MY, LIST, CATEGORIES, SEARCH, ADD, REMOVE);
    }

    public void release() {
        if (channel != null) {
            channel.release();
            channel = null;
        }
        fragment = null;
    }

    private static Map<String, Object> params(String name, Object value) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(name, value);
        return params;
    }

    public void loadMyContracts() {
        channel.send(MY, "futures.myContracts", new HashMap<String, Object>());
    }

    public void loadCategory(String category) {
        channel.send(LIST, "futures.list", params("category", category));
    }

    public void loadCategories() {
        channel.send(CATEGORIES, "futures.categories", new HashMap<String, Object>());
    }

    public void search(String keyword) {
        channel.send(SEARCH, "futures.search", params("keyword", keyword));
    }

    public void add(String code) {
        channel.send(ADD, "futures.add", params("code", code));
    }

    public void remove(String code) {
        channel.send(REMOVE, "futures.remove", params("code", code));
    }

    @Override
    public void onReply(String key, Message2 reply) {
        if (fragment == null) {
            return;
        }
        if (!reply.isOk()) {
            fragment.showError(key.equals(MY) || key.equals(LIST) || key.equals(SEARCH), reply.getText());
            return;
        }
        if (MY.equals(key)) {
            fragment.showContracts(BaseFutureFragment.MY_LIST, FuturesChannel.toList(reply, FutureContract.class));
        } else if (LIST.equals(key)) {
            JSONObject value = (JSONObject) reply.getReturnValue();
            fragment.showContracts(value.getString("category"),
                    value.getJSONArray("contracts").toJavaList(FutureContract.class));
        } else if (CATEGORIES.equals(key)) {
            fragment.showCategories(FuturesChannel.toList(reply, FutureCategory.class));
        } else if (SEARCH.equals(key)) {
            JSONObject value = (JSONObject) reply.getReturnValue();
            fragment.showSearchResult(value.getString("keyword"),
                    value.getJSONArray("contracts").toJavaList(FutureContract.class));
        } else {
            fragment.onListChanged(ADD.equals(key));
        }
    }
}
