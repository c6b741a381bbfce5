/*
 * Holds one resume row returned by the condition search and shown in RecruitFragment's list, with
 * plain getters and setters and no logic of its own.
 */
package com.mellabex.everydayrecruit.recruit.entiey;

import java.util.List;

public class ManPowerEntity {

    /**
     * collegeName :
     * createDate : 1629960848995
     * sex : true
     * currentResidentialCity : 西宁市
     * nation : 汉
     * healthState : 健康
     * birthYear : 1982
     * jobTypeName : 其它
     * isSending : true
     * personalAdvantageTipsInfoList : []
     */

    private String collegeName;
    private long createDate;
    /**
     * RecruitFragment collects this value into its id list in row order and passes it as "_id"
     * when a row is opened.
     */
    private String resumeId;
    private String userName;
    /**
     * In the list row, true selects the sex2 icon and false selects sex1.
     */
    private boolean sex;
    private String currentResidentialCity;
    private String nation;
    private String healthState;
    /**
     * The row's age is the current calendar year minus this value, counted in whole years with no
     * month or day.
     */
    private int birthYear;
    /**
     * A null or empty value leaves the job text of the row blank.
     */
    private String jobTypeName;
    /**
     * Glide loads this value into the avatar view, cropped to a circle.
     */
    private String resumeImg;
    private boolean isSending;
    /**
     * The element type is left open, so callers can read elements only as Object.
     */
    private List<?> personalAdvantageTipsInfoList;

    /**
     * In the row text, a null or empty collegeName is replaced by an empty string.
     */
    public String getCollegeName() {
        return collegeName;
    }

    public void setCollegeName(String collegeName) {
        this.collegeName = collegeName;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public String getResumeId() {
        return resumeId;
    }

    public void setResumeId(String resumeId) {
        this.resumeId = resumeId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isSex() {
        return sex;
    }

    public void setSex(boolean sex) {
        this.sex = sex;
    }

    public String getCurrentResidentialCity() {
        return currentResidentialCity;
    }

    public void setCurrentResidentialCity(String currentResidentialCity) {
        this.currentResidentialCity = currentResidentialCity;
    }

    /**
     * In the row text, a null or empty nation is replaced by an empty string.
     */
    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getHealthState() {
        return healthState;
    }

    public void setHealthState(String healthState) {
        this.healthState = healthState;
    }

    public int getBirthYear() {
        return birthYear;
    }

    public void setBirthYear(int birthYear) {
        this.birthYear = birthYear;
    }

    public String getJobTypeName() {
        return jobTypeName;
    }

    public void setJobTypeName(String jobTypeName) {
        this.jobTypeName = jobTypeName;
    }

    public String getResumeImg() {
        return resumeImg;
    }

    public void setResumeImg(String resumeImg) {
        this.resumeImg = resumeImg;
    }

    public boolean getIsSending() {
        return isSending;
    }

    public void setIsSending(boolean isSending) {
        this.isSending = isSending;
    }

    public List<?> getPersonalAdvantageTipsInfoList() {
        return personalAdvantageTipsInfoList;
    }

    public void setPersonalAdvantageTipsInfoList(List<?> personalAdvantageTipsInfoList) {
        this.personalAdvantageTipsInfoList = personalAdvantageTipsInfoList;
    }
}
