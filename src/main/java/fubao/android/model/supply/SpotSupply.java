/*
 * Carries one supply-or-demand entry as five plain strings, each null until its setter runs; no
 * field is checked or converted.
 */
package fubao.android.model.supply;

/**
 * 一条供求信息：type 为“供”或“求”，url 为其详情页（相对于网页地址）。
 */
public class SpotSupply {

    private String type;
    private String title;
    private String corpName;
    private String date;
    /**
     * Kept as given. Nothing here joins it to the site's address, so whoever opens it must resolve
     * it first.
     */
    private String url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCorpName() {
        return corpName;
    }

    public void setCorpName(String corpName) {
        this.corpName = corpName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
