/*
 * One table row, pairing a product id with its cell texts.
 */
package fubao.android.model.spot;

import java.util.List;

/**
 * 行情表的一行：productID 为走势图所用的产品编号，data 为各列文字（可含 &lt;br/&gt;）。
 */
public class SpotBodyItem {

    /**
     * An Integer, so it is null when absent.
     */
    private Integer productID;
    /**
     * Cells line up by position with SpotDetail.head.
     */
    private List<String> data;

    public Integer getProductID() {
        return productID;
    }

    public void setProductID(Integer productID) {
        this.productID = productID;
    }

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
