/*
 * Holds one process-wide map of contract lists for the futures board. The synchronized get()
 * creates the map lazily, so callers always receive a non-null map, even after the field has been
 * set to null.
 */
package fubao.android.ui.futures.data;

import fubao.android.model.futures.FutureContract;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 期货看板最近一次拿到的各列表（键为品种代码，自选为 BaseFutureFragment.MY_LIST），
 * 切换品种时先显示它们再等服务器回复。应用重置时被清空并置 null，用前调用 get()。
 */
public final class FuturesCache {

    public static Map<String, List<FutureContract>> futureCache;

    private FuturesCache() {
    }

    public static synchronized Map<String, List<FutureContract>> get() {
        if (futureCache == null) {
            futureCache = new HashMap<String, List<FutureContract>>();
        }
        return futureCache;
    }
}
