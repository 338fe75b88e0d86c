/*
 * Row holder whose value has a type that depends on its type field.
 */
package fubao.android.model.spot;

/**
 * 供求页和企业页的一行：value 随 type 而定，TYPE_SUPPLY 为 SpotSupply，TYPE_CORP 为 SpotCorp，
 * TYPE_MORE 为要显示的文字。
 */
public class SpotListItem {

    private SpotItemType type;
    /**
     * Cast only after switching on type; a mismatched cast throws ClassCastException.
     */
    private Object value;

    public SpotItemType getType() {
        return type;
    }

    public void setType(SpotItemType type) {
        this.type = type;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
