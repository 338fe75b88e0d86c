/*
 * Bean of one company's name, address, telephone and page link, all as text.
 */
package fubao.android.model.spot;

/**
 * 经营该品种的企业，url 为其详情页（相对于网页地址）。
 */
public class SpotCorp {

    private String name;
    private String address;
    private String tel;
    /**
     * Relative, so it must be joined with the web base address before it can be opened.
     */
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
