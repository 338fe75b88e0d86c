package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The news screens' part of the stand-in server, from data/news.json. A variety with open=false is
 * readable only by the users its "rights" entry lists. Lists are newest first (date, then id); a
 * page goes back from beforeID, the oldest article the app shows (0: the newest page).
 *
 * news.categories {}                                   -> [{varID, name, categories:[{categoryID, name}]}]
 * news.right      {varID}                              -> {varID, hasRight}
 * news.list       {varID, categoryID, beforeID?, size?} -> [{articleID, title, source, date}] (right)
 * news.search     {keyword, beforeID?, size?}           -> the same rows, of the readable varieties, whose
 *                                                          title or text contains the keyword
 * news.article    {articleID}                          -> {articleID, varID, categoryID, title, source, date, content} (right)
 */
public final class NewsApis {

    private static final int DEFAULT_SIZE = 10;
    private static final int MAX_SIZE = 50;
    private static final String NO_RIGHT = "您没有查看该品种资讯的权限";

    private static JSONObject data;
    private static final Map<Integer, JSONObject> varieties = new LinkedHashMap<Integer, JSONObject>();
    private static final Map<Integer, JSONObject> categories = new HashMap<Integer, JSONObject>();
    /** Newest first. */
    private static final List<JSONObject> articles = new ArrayList<JSONObject>();
    private static final Map<Integer, JSONObject> articleById = new HashMap<Integer, JSONObject>();

    private static final Comparator<JSONObject> NEWEST_FIRST = new Comparator<JSONObject>() {
        @Override
        public int compare(JSONObject a, JSONObject b) {
            int byDate = b.getString("date").compareTo(a.getString("date"));
            return byDate != 0 ? byDate : Integer.compare(b.getIntValue("articleID"), a.getIntValue("articleID"));
        }
    };

    private NewsApis() {
    }

    public static void register(StubServer s) {
        load();
        s.register("news.categories", new Api() {
            @Override
            public Object call(Session session, JSONObject params) {
                return categories();
            }
        });
        s.register("news.right", new Api() {
            @Override
            public Object call(Session session, JSONObject params) throws ApiError {
                JSONObject variety = variety(params.getIntValue("varID"));
                JSONObject right = new JSONObject(true);
                right.put("varID", variety.getIntValue("varID"));
                right.put("hasRight", hasRight(session.userId, variety));
                return right;
            }
        });
        s.register("news.list", new Api() {
            @Override
            public Object call(Session session, JSONObject params) throws ApiError {
                JSONObject variety = variety(params.getIntValue("varID"));
                if (!hasRight(session.userId, variety)) {
                    throw new ApiError(NO_RIGHT);
                }
                int categoryId = params.getIntValue("categoryID");
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (JSONObject article : articles) {
                    if (article.getIntValue("varID") == variety.getIntValue("varID")
                            && article.getIntValue("categoryID") == categoryId) {
                        found.add(article);
                    }
                }
                return page(found, params);
            }
        });
        s.register("news.search", new Api() {
            @Override
            public Object call(Session session, JSONObject params) throws ApiError {
                String keyword = params.getString("keyword");
                if (keyword == null || keyword.trim().isEmpty()) {
                    throw new ApiError("请输入要搜索的关键字");
                }
                String word = keyword.trim().toLowerCase();
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (JSONObject article : articles) {
                    JSONObject variety = varieties.get(article.getIntValue("varID"));
                    if (variety != null && hasRight(session.userId, variety)
                            && (article.getString("title").toLowerCase().contains(word)
                                || text(article.getString("content")).toLowerCase().contains(word))) {
                        found.add(article);
                    }
                }
                return page(found, params);
            }
        });
        s.register("news.article", new Api() {
            @Override
            public Object call(Session session, JSONObject params) throws ApiError {
                JSONObject article = articleById.get(params.getIntValue("articleID"));
                if (article == null) {
                    throw new ApiError("文章不存在");
                }
                if (!hasRight(session.userId, varieties.get(article.getIntValue("varID")))) {
                    throw new ApiError(NO_RIGHT);
                }
                return article;
            }
        });
    }

    private static synchronized void load() {
        data = Data.load("news");
        varieties.clear();
        categories.clear();
        articles.clear();
        articleById.clear();
        for (Object o : data.getJSONArray("categories")) {
            JSONObject category = (JSONObject) o;
            categories.put(category.getIntValue("categoryID"), category);
        }
        for (Object o : data.getJSONArray("varieties")) {
            JSONObject variety = (JSONObject) o;
            varieties.put(variety.getIntValue("varID"), variety);
        }
        for (Object o : data.getJSONArray("articles")) {
            JSONObject article = (JSONObject) o;
            articles.add(article);
            articleById.put(article.getIntValue("articleID"), article);
        }
        Collections.sort(articles, NEWEST_FIRST);
    }

    private static JSONArray categories() {
        JSONArray list = new JSONArray();
        for (JSONObject variety : varieties.values()) {
            JSONObject row = new JSONObject(true);
            row.put("varID", variety.getIntValue("varID"));
            row.put("name", variety.getString("name"));
            JSONArray cats = new JSONArray();
            for (Object id : variety.getJSONArray("categories")) {
                JSONObject category = categories.get(((Number) id).intValue());
                if (category != null) {
                    cats.add(category);
                }
            }
            row.put("categories", cats);
            list.add(row);
        }
        return list;
    }

    private static JSONObject variety(int varId) throws ApiError {
        JSONObject variety = varieties.get(varId);
        if (variety == null) {
            throw new ApiError("没有这个品种");
        }
        return variety;
    }

    private static boolean hasRight(String userId, JSONObject variety) {
        if (variety.getBooleanValue("open")) {
            return true;
        }
        if (userId == null) {
            return false;
        }
        JSONArray granted = data.getJSONObject("rights").getJSONArray(userId);
        Set<Integer> ids = new HashSet<Integer>();
        if (granted != null) {
            for (Object id : granted) {
                ids.add(((Number) id).intValue());
            }
        }
        return ids.contains(variety.getIntValue("varID"));
    }

    /**
     * The articles (newest first) after beforeID, at most size, as list rows.
     */
    private static JSONArray page(List<JSONObject> found, JSONObject params) {
        int size = params.containsKey("size") ? params.getIntValue("size") : DEFAULT_SIZE;
        size = Math.max(1, Math.min(size, MAX_SIZE));
        int beforeId = params.getIntValue("beforeID");
        JSONObject before = beforeId > 0 ? articleById.get(beforeId) : null;
        JSONArray rows = new JSONArray();
        if (beforeId > 0 && before == null) {
            return rows;
        }
        for (JSONObject article : found) {
            if (before != null && NEWEST_FIRST.compare(article, before) <= 0) {
                continue;
            }
            if (rows.size() == size) {
                break;
            }
            JSONObject row = new JSONObject(true);
            row.put("articleID", article.getIntValue("articleID"));
            row.put("title", article.getString("title"));
            row.put("source", article.getString("source"));
            row.put("date", article.getString("date"));
            rows.add(row);
        }
        return rows;
    }

    /** The text of an article's HTML. */
    private static String text(String html) {
        return html == null ? "" : html.replaceAll("<[^>]*>", "");
    }
}
