/*
 * Result holder whose data field has no fixed type, so callers check hasRight before casting it.
 */
package fubao.android.model.spot;

/**
 * 品种详情请求的结果。data 随 hasRight 而定：有权限时为 SpotDetail，无权限时为该品种的供求列表
 * （List&lt;SpotSupply&gt;），交给界面之前须已转换成这两种类型之一。
 */
public class SpotDetailResult {

    private boolean hasRight;
    private boolean subscribed;
    /**
     * Cast to the type that hasRight selects; casting to the other type throws ClassCastException.
     */
    private Object data;

    public boolean isHasRight() {
        return hasRight;
    }

    public void setHasRight(boolean hasRight) {
        this.hasRight = hasRight;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
