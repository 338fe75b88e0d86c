/*
 * Id and name of one spot category filter item.
 */
package fubao.android.model.spot;

/**
 * 现货品种的分类（导航筛选栏的一项）。
 */
public class SpotCategory {

    /**
     * A string, not a number, so compare it with equals.
     */
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
