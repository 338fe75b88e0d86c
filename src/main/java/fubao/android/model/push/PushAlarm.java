/*
 * Serializable bean of one push alarm as edited by the user and exchanged with the server.
 */
package fubao.android.model.push;

import java.io.Serializable;

/**
 * 期货推送时间（一条提醒）。pushTime 为 "HH:mm"，code 为逗号分隔的品种代码，isPush 为开关。
 */
public class PushAlarm implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Given by the server when the alarm is added. */
    private String id;
    /**
     * Comparing two zero-padded "HH:mm" values as strings gives their order in time.
     */
    private String pushTime;
    /** The time the alarm had before the current edit. */
    private String previousPushTime;
    private String label;
    /**
     * Split on commas to get the single variety codes, such as FutureCategory.code values.
     */
    private String code;
    /**
     * Boxed, so it can be null, and unboxing a null into a boolean throws NullPointerException.
     */
    private Boolean isPush;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPushTime() {
        return pushTime;
    }

    public void setPushTime(String pushTime) {
        this.pushTime = pushTime;
    }

    public String getPreviousPushTime() {
        return previousPushTime;
    }

    public void setPreviousPushTime(String previousPushTime) {
        this.previousPushTime = previousPushTime;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Boolean getIsPush() {
        return isPush;
    }

    public void setIsPush(Boolean isPush) {
        this.isPush = isPush;
    }
}
