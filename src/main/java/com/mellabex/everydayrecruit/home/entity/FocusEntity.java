/*
 * Read-only key issue record. KeyIssueDetailActivity matches getId against its "_id" extra, then
 * shows the title, place, time, content and photo.
 */
package com.mellabex.everydayrecruit.home.entity;

/**
 * Key issue (policy) row of individual/focuslist; publishTime is in milliseconds.
 */
public class FocusEntity {
    private int id;
    private String plicyTitle;
    private String content;
    private String governmentPlace;
    /**
     * Long, not int, because millisecond times pass the int range.
     */
    private long publishTime;
    private String photo;

    public int getId() {
        return id;
    }

    public String getPlicyTitle() {
        return plicyTitle;
    }

    public String getContent() {
        return content;
    }

    public String getGovernmentPlace() {
        return governmentPlace;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public String getPhoto() {
        return photo;
    }
}
