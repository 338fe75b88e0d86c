/*
 * Bean for one spot news entry in a list, holding its text fields as received.
 */
package fubao.android.model.news;

/**
 * 现货品种的一条资讯，articleID 为资讯详情页所用的文章编号。
 */
public class SpotNews {

    /**
     * An Integer, so it is null rather than 0 when absent; check it before unboxing.
     */
    private Integer articleID;
    private String title;
    private String source;
    /**
     * Kept as text; no parsing is done here.
     */
    private String date;

    public Integer getArticleID() {
        return articleID;
    }

    public void setArticleID(Integer articleID) {
        this.articleID = articleID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
