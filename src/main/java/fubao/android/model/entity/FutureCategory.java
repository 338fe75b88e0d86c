/*
 * Serializable bean for one futures variety, with a selection flag.
 */
package fubao.android.model.entity;

import java.io.Serializable;

/**
 * 期货品种。订阅树的子项，也是推送时间可选的品种；isPinked 为选中标记。
 */
public class FutureCategory implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * PushAlarm.code joins codes of this kind with commas.
     */
    private String code;
    private String name;
    /**
     * Defaults to false, so a new object starts out unselected.
     */
    private boolean isPinked;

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

    public boolean getIsPinked() {
        return isPinked;
    }

    public void setIsPinked(boolean isPinked) {
        this.isPinked = isPinked;
    }
}
