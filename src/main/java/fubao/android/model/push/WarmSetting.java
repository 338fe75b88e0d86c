/*
 * Serializable bean of three alert thresholds for one contract, all held as text.
 */
package fubao.android.model.push;

import java.io.Serializable;

/**
 * 一个合约的预警设置：涨跌幅、价格涨到、价格跌到。未设置的项为 null。
 */
public class WarmSetting implements Serializable {

    /**
     * Fixed so that serialized copies stay readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Parsed by whatever code evaluates it; nothing here checks its format or range.
     */
    private String upDownSetting;
    private String priceUpSetting;
    private String priceDownSetting;

    public String getUpDownSetting() {
        return upDownSetting;
    }

    public void setUpDownSetting(String upDownSetting) {
        this.upDownSetting = upDownSetting;
    }

    public String getPriceUpSetting() {
        return priceUpSetting;
    }

    public void setPriceUpSetting(String priceUpSetting) {
        this.priceUpSetting = priceUpSetting;
    }

    public String getPriceDownSetting() {
        return priceDownSetting;
    }

    public void setPriceDownSetting(String priceDownSetting) {
        this.priceDownSetting = priceDownSetting;
    }
}
