/*
 * Read-only row summarizing a received resume. It holds the resume id, user name, sex, birth year,
 * city, nation, college and health state, the job and job type it names, a state string and an
 * isRead marker.
 */
package com.mellabex.everydayrecruit.mine.entity;

public class ReceiveResumeListEntity {
    private String resumeId;
    private String userName;
    /**
     * A boolean; this class does not fix which value means which.
     */
    private boolean sex;
    private long createDate;
    private String jobName;
    private String jobTypeName;
    /**
     * A year, not an age, so readers compute the age themselves; 0 means unset, e.g. 2024 - 0
     * would give a nonsense age of 2024.
     */
    private int birthYear;
    private String currentResidentialCity;
    private String nation;
    private String collegeName;
    private String healthState;
    private String state;
    /**
     * A String here, unlike SendingRecordEntity's boolean isRead, so it has to be compared as
     * text.
     */
    private String isRead;

    public String getResumeId() {
        return resumeId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isSex() {
        return sex;
    }

    public long getCreateDate() {
        return createDate;
    }

    public String getJobName() {
        return jobName;
    }

    public String getJobTypeName() {
        return jobTypeName;
    }

    public int getBirthYear() {
        return birthYear;
    }

    public String getCurrentResidentialCity() {
        return currentResidentialCity;
    }

    public String getNation() {
        return nation;
    }

    public String getCollegeName() {
        return collegeName;
    }

    public String getHealthState() {
        return healthState;
    }

    public String getState() {
        return state;
    }

    public String getIsRead() {
        return isRead;
    }
}
