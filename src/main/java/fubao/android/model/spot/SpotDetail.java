/*
 * Price table of one spot variety: its name, the column headers and the product rows.
 */
package fubao.android.model.spot;

import java.util.List;

/**
 * 一个现货品种的行情表：表头（最多六列）和各产品的行。
 */
public class SpotDetail {

    private String name;
    private List<String> head;
    /**
     * Each row's data list is read against head by index.
     */
    private List<SpotBodyItem> body;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getHead() {
        return head;
    }

    public void setHead(List<String> head) {
        this.head = head;
    }

    public List<SpotBodyItem> getBody() {
        return body;
    }

    public void setBody(List<SpotBodyItem> body) {
        this.body = body;
    }
}
