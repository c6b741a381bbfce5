/*
 * Plain holder for one detail record: private fields, each with a getter and a setter, and no
 * logic or validation. The three time values are stored as long numbers. createBy, isDelete and
 * delete are typed Object, so any value fits, and a reader must check the runtime type before
 * using them.
 */
package com.mellabex.everydayrecruit.home.entity;

public class CanvassDetailEntity {

    private int id;
    private String title;
    private String pricture;
    /**
     * Stored as a raw long; no formatting or unit conversion happens here.
     */
    private long publishTime;
    /**
     * Object-typed like isDelete and delete, so callers must check or cast before use.
     */
    private Object createBy;
    private Object isDelete;
    /**
     * Paired with effectiveEntime; both are plain longs and nothing here checks their order.
     */
    private long effectiveBetime;
    private long effectiveEntime;
    private String content;
    private String placeText;
    private Object delete;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPricture() {
        return pricture;
    }

    public void setPricture(String pricture) {
        this.pricture = pricture;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public Object getCreateBy() {
        return createBy;
    }

    public void setCreateBy(Object createBy) {
        this.createBy = createBy;
    }

    public Object getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(Object isDelete) {
        this.isDelete = isDelete;
    }

    public long getEffectiveBetime() {
        return effectiveBetime;
    }

    public void setEffectiveBetime(long effectiveBetime) {
        this.effectiveBetime = effectiveBetime;
    }

    public long getEffectiveEntime() {
        return effectiveEntime;
    }

    public void setEffectiveEntime(long effectiveEntime) {
        this.effectiveEntime = effectiveEntime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPlaceText() {
        return placeText;
    }

    public void setPlaceText(String placeText) {
        this.placeText = placeText;
    }

    public Object getDelete() {
        return delete;
    }

    public void setDelete(Object delete) {
        this.delete = delete;
    }
}
