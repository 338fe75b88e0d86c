// Part of the stand-in for the app's server (README: stubs/server); not the real server.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * The news screens' part of the stand-in server, from data/news.json. A variety with open=false is
 * readable only by the users its "rights" entry lists. Lists are newest first; a page goes back
 * from beforeID, the oldest article the app shows (0: the newest page).
 *
 * news.categories {}                                  -> [{varID, name, categories:[{categoryID, name}]}]
 * news.right      {varID}                             -> {varID, hasRight}
 * news.list       {varID, categoryID, beforeID, size} -> [{articleID, title, source, date}]
 * news.search     {keyword, beforeID, size}           -> the same rows whose title or text has the keyword
 * news.article    {articleID}                         -> {articleID, varID, categoryID, title, source, date, content}
 */
public final class NewsApis {

    private static final String NO_RIGHT = "您没有查看该品种资讯的权限";
    private static final Comparator<JSONObject> NEWEST_FIRST = Comparator
            .comparing((JSONObject a) -> a.getString("date")).thenComparing(a -> a.getIntValue("articleID")).reversed();

    private static JSONObject data;
    private static final List<JSONObject> articles = new ArrayList<JSONObject>();

    private NewsApis() {
    }

    public static void register(StubServer s) {
        data = Data.load("news");
        articles.clear();
        articles.addAll(data.getJSONArray("articles").toJavaList(JSONObject.class));
        articles.sort(NEWEST_FIRST);
        s.register("news.categories", (session, params) -> categories());
        s.register("news.right", (session, params) -> {
            JSONObject right = new JSONObject(true);
            right.put("varID", params.getIntValue("varID"));
            right.put("hasRight", hasRight(session, params.getIntValue("varID")));
            return right;
        });
        s.register("news.list", (session, params) -> {
            if (!hasRight(session, params.getIntValue("varID"))) {
                throw new ApiError(NO_RIGHT);
            }
            return page(params, a -> a.getIntValue("varID") == params.getIntValue("varID")
                    && a.getIntValue("categoryID") == params.getIntValue("categoryID"));
        });
        s.register("news.search", (session, params) -> {
            String word = params.getString("keyword");
            if (word == null || word.trim().isEmpty()) {
                throw new ApiError("请输入要搜索的关键字");
            }
            return page(params, a -> hasRight(session, a.getIntValue("varID"))
                    && (a.getString("title") + a.getString("content").replaceAll("<[^>]*>", "")).contains(word.trim()));
        });
        s.register("news.article", (session, params) -> {
            for (JSONObject article : articles) {
                if (article.getIntValue("articleID") == params.getIntValue("articleID")) {
                    if (!hasRight(session, article.getIntValue("varID"))) {
                        throw new ApiError(NO_RIGHT);
                    }
                    return article;
                }
            }
            throw new ApiError("文章不存在");
        });
    }

    private static JSONArray categories() {
        JSONArray list = new JSONArray();
        for (Object o : data.getJSONArray("varieties")) {
            JSONObject variety = (JSONObject) o;
            JSONArray categories = new JSONArray();
            for (Object category : data.getJSONArray("categories")) {
                if (variety.getJSONArray("categories").contains(((JSONObject) category).getInteger("categoryID"))) {
                    categories.add(category);
                }
            }
            JSONObject row = new JSONObject(true);
            row.put("varID", variety.getIntValue("varID"));
            row.put("name", variety.getString("name"));
            row.put("categories", categories);
            list.add(row);
        }
        return list;
    }

    /** Unknown varieties are readable by no one. */
    private static boolean hasRight(Session session, int varId) {
        for (Object o : data.getJSONArray("varieties")) {
            JSONObject variety = (JSONObject) o;
            if (variety.getIntValue("varID") == varId) {
                JSONArray granted = session.userId == null ? null : data.getJSONObject("rights").getJSONArray(session.userId);
                return variety.getBooleanValue("open") || granted != null && granted.contains(varId);
            }
        }
        return false;
    }

    /** The matching articles older than beforeID, at most size, as list rows. */
    private static JSONArray page(JSONObject params, Predicate<JSONObject> match) {
        JSONObject before = null;
        for (JSONObject article : articles) {
            if (article.getIntValue("articleID") == params.getIntValue("beforeID")) {
                before = article;
            }
        }
        JSONArray rows = new JSONArray();
        for (JSONObject article : articles) {
            if (rows.size() < params.getIntValue("size") && (before == null || NEWEST_FIRST.compare(article, before) > 0)
                    && match.test(article)) {
                JSONObject row = new JSONObject(true);
                for (String key : new String[] {"articleID", "title", "source", "date"}) {
                    row.put(key, article.get(key));
                }
                rows.add(row);
            }
        }
        return rows;
    }
}
