/*
 * Serializable group of varieties under one display name.
 */
package fubao.android.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 期货分类（订阅树的一组）：typeName 为组名，link 为组内品种。
 */
public class FutureType implements Serializable {

    private static final long serialVersionUID = 1L;

    private String typeName;
    /**
     * Null when not set, so callers should check it before iterating.
     */
    private List<FutureCategory> link;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public List<FutureCategory> getLink() {
        return link;
    }

    public void setLink(List<FutureCategory> link) {
        this.link = link;
    }
}
