/*
 * Holds one variety row exactly as it is set. Every field goes through a plain getter and setter
 * with no checks, so the strings stay null until they are set, and price and date keep whatever
 * text they were given.
 */
package fubao.android.model.spot;

/**
 * 现货品种及其最新价格，subscribed 表示当前用户是否已订阅。
 */
public class SpotVariety {

    private String mvid;
    private String name;
    private String price;
    private String uad;
    private String unit;
    private String date;
    /**
     * A primitive, so a variety that was never set reads as not subscribed rather than null.
     */
    private boolean subscribed;

    public String getMvid() {
        return mvid;
    }

    public void setMvid(String mvid) {
        this.mvid = mvid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUad() {
        return uad;
    }

    public void setUad(String uad) {
        this.uad = uad;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }
}
