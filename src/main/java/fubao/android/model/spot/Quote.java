/*
 * Bean of one product's quote for one day.
 */
package fubao.android.model.spot;

/**
 * 某产品一天的行情：datetime 为 yyyy-MM-dd，priceStr 为 "低-高" 或单一价格，avgPrice 为当天均价，uad 为均价较上一交易日的涨跌。
 */
public class Quote {

    private String datetime;
    /**
     * A primitive double, so it reads 0.0 when unset rather than null.
     */
    private double avgPrice;
    /**
     * A single price has no dash, so splitting it on "-" gives just one part.
     */
    private String priceStr;
    private String uad;

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public double getAvgPrice() {
        return avgPrice;
    }

    public void setAvgPrice(double avgPrice) {
        this.avgPrice = avgPrice;
    }

    public String getPriceStr() {
        return priceStr;
    }

    public void setPriceStr(String priceStr) {
        this.priceStr = priceStr;
    }

    public String getUad() {
        return uad;
    }

    public void setUad(String uad) {
        this.uad = uad;
    }
}
