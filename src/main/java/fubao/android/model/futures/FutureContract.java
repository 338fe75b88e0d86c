/*
 * Bean holding one contract's market values, every number kept as the text received, plus a
 * watchlist flag. Nothing here validates or converts the strings, so callers parse the ones they
 * need and must allow for blanks.
 */
package fubao.android.model.futures;

import java.io.Serializable;

/**
 * 一个期货合约的行情：看板的一行、分时图的一个点、K 线的一根或历史的一天。数值都是数字文本；
 * 作为 extra 传递，所以可序列化。
 */
public class FutureContract implements Serializable {

    /**
     * Fixed so that a serialized extra stays readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Also the primary key of FutureEntity, so it identifies the contract across the app.
     */
    private String code;
    private String name;
    /**
     * Latest price; FutureEntity copies it into newPrice.
     */
    private String new_;
    /**
     * Open, high, low and close are text, so comparing two of them as strings orders them by
     * characters, not by value: "9" sorts after "10".
     */
    private String open;
    private String high;
    private String low;
    private String close;
    private String average;
    private String last_av;
    /** 涨跌额，可能为 "-" 或空 */
    private String uad;
    /**
     * Copied, together with uad and dec, into FutureEntity for the stored board.
     */
    private String change;
    private String volume;
    private String hold;
    /**
     * Text like the rest, so anything that formats prices from it must parse it first.
     */
    private String dec;
    /** 时间：分时点为完整日期时间，日线为日期 */
    private String updatetime;
    /**
     * buyPrice with buyVol and sellPrice with sellVol form two price-and-volume pairs.
     */
    private String buyPrice;
    private String buyVol;
    private String sellPrice;
    private String sellVol;
    /**
     * Defaults to false; FutureEntity.toContract sets it to true for every stored row.
     */
    private boolean isSubscribe;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNew_() {
        return new_;
    }

    public void setNew_(String new_) {
        this.new_ = new_;
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public String getLow() {
        return low;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public String getClose() {
        return close;
    }

    public void setClose(String close) {
        this.close = close;
    }

    public String getAverage() {
        return average;
    }

    public void setAverage(String average) {
        this.average = average;
    }

    public String getLast_av() {
        return last_av;
    }

    public void setLast_av(String last_av) {
        this.last_av = last_av;
    }

    public String getUad() {
        return uad;
    }

    public void setUad(String uad) {
        this.uad = uad;
    }

    public String getChange() {
        return change;
    }

    public void setChange(String change) {
        this.change = change;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getHold() {
        return hold;
    }

    public void setHold(String hold) {
        this.hold = hold;
    }

    public String getDec() {
        return dec;
    }

    public void setDec(String dec) {
        this.dec = dec;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(String buyPrice) {
        this.buyPrice = buyPrice;
    }

    public String getBuyVol() {
        return buyVol;
    }

    public void setBuyVol(String buyVol) {
        this.buyVol = buyVol;
    }

    public String getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
    }

    public String getSellVol() {
        return sellVol;
    }

    public void setSellVol(String sellVol) {
        this.sellVol = sellVol;
    }

    public boolean getIsSubscribe() {
        return isSubscribe;
    }

    public void setIsSubscribe(boolean isSubscribe) {
        this.isSubscribe = isSubscribe;
    }
}
