/*
 * ActiveAndroid model for one row of message_table: a pushed message with its read flag, ordered
 * newest first by ctime. msgid is a unique column whose conflict action is REPLACE, so saving a
 * message whose msgid is already stored overwrites that row instead of adding a second one.
 */
package com.quavenix.hrservice.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "message_table")
public class BeanMessage extends Model implements Comparable<BeanMessage> {
    @Column(name = "msgid", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    private String msgid;
    @Column(name = "icon")
    private String icon;
    @Column(name = "title")
    private String title;
    @Column(name = "contents")
    private String contents;
    @Column(name = "params")
    private String params;
    @Column(name = "path")
    private String path;
    @Column(name = "level")
    private String level;
    @Column(name = "type")
    private String type;
    @Column(name = "platform")
    private String platform;
    @Column(name = "staff_id")
    private String staff_id;
    @Column(name = "ctime")
    private String ctime;
    @Column(name = "hasRead")
    private boolean hasRead;

    /**
     * ActiveAndroid creates instances through this public no-argument constructor when it loads
     * rows.
     */
    public BeanMessage() {
    }

    /**
     * 按时间倒序：ctime（yyyy-MM-dd HH:mm:ss）新的在前，没有时间的排在最后
     */
    @Override
    public int compareTo(BeanMessage another) {
        // A null ctime does not throw: two nulls tie, and a null on one side alone puts that
        // message after the dated one.
        if (ctime == null) {
            return another.ctime == null ? 0 : 1;
        }
        if (another.ctime == null) {
            return -1;
        }
        // Arguments are swapped to reverse the order: another.ctime compared to this one is
        // positive when this message is older, so it sorts later. Plain string comparison matches
        // time order only because every field of yyyy-MM-dd HH:mm:ss is zero-padded to a fixed
        // width.
        return another.ctime.compareTo(ctime);
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getStaff_id() {
        return staff_id;
    }

    public void setStaff_id(String staff_id) {
        this.staff_id = staff_id;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }
}
