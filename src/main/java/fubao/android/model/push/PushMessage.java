/*
 * Ormlite row and Serializable extra for one received push message, with a generated id, a time
 * that defaults to the moment of creation, and a read flag.
 */
package fubao.android.model.push;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 推送消息：socket 服务存入本地表，收件箱列出；也是主界面的 "fromPush" extra。
 * type 是 commons.MessageType 的代码；generalID 是它指向的对象（如 NEWS 的文章 id）；
 * link 是 SPOT/SMS 推送要打开的页面（JSON）。
 */
@DatabaseTable(tableName = "push_message")
public class PushMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Column names shared with queries so they need not repeat the strings.
     */
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_TIME = "time";

    /** 存入本地表时生成 */
    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    private Integer id;
    @DatabaseField
    private String type;
    /**
     * Integer, so it is null when not set.
     */
    @DatabaseField
    private Integer generalID;
    @DatabaseField
    private String link;
    @DatabaseField
    private String title;
    @DatabaseField
    private String content;
    /** 推送时间（毫秒）；服务器没给时为收到（创建）的时间 */
    @DatabaseField(columnName = COLUMN_TIME)
    private long time = System.currentTimeMillis();
    /**
     * Defaults to false, so a newly stored message counts as unread until setRead(true) is called.
     */
    @DatabaseField
    private boolean read;

    /**
     * No setter: the value comes from the database, and it stays null on a message that has not
     * been stored yet.
     */
    public Integer getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getGeneralID() {
        return generalID;
    }

    public void setGeneralID(Integer generalID) {
        this.generalID = generalID;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    /**
     * Overrides the creation-time default; call it before saving so the stored row keeps the new
     * value.
     */
    public void setTime(long time) {
        this.time = time;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
