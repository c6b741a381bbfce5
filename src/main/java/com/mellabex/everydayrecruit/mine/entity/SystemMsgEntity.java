/*
 * Read-only message with a title, content and a long createDate that reads 0 when unset.
 */
package com.mellabex.everydayrecruit.mine.entity;

public class SystemMsgEntity {
    private String title;
    private String content;
    private long createDate;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getCreateDate() {
        return createDate;
    }
}
