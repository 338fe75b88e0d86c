/*
 * Serializable holder of one ad's image address and link address.
 */
package fubao.android.model.ad;

import java.io.Serializable;

/**
 * 一条广告：图片地址和点击后打开的链接（可为空）。
 */
public class AdItem implements Serializable {

    /**
     * Fixed so that serialized copies stay readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String imgUrl;
    private String linkUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
