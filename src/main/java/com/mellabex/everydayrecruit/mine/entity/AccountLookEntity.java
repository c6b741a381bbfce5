/*
 * Holds one account's displayed fields, all Strings except the leader flag, as plain get/set pairs
 * with no logic.
 */
package com.mellabex.everydayrecruit.mine.entity;

public class AccountLookEntity {
    private String mobile;
    private String photo;
    private String job;
    private String enUserId;
    private String readName;
    private boolean isLeader;

    /**
     * The accessors are isLeader and setLeader, so bean-style tools see a property named leader
     * even though the field is named isLeader.
     */
    public boolean isLeader() {
        return isLeader;
    }

    public void setLeader(boolean leader) {
        isLeader = leader;
    }

    public String getReadName() {
        return readName;
    }

    public void setReadName(String readName) {
        this.readName = readName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getEnUserId() {
        return enUserId;
    }

    public void setEnUserId(String enUserId) {
        this.enUserId = enUserId;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }
}
