/*
 * Read-only detail record. Its first nine fields, enterpriseId through enterpriseLogo, have the
 * same names and types as in JobInfoEntity. It has no location or job type fields and adds a state
 * string.
 */
package com.mellabex.everydayrecruit.mine.entity;

public class OfferDetailEntity {
    /**
     * An int, so 0 means the value was never filled, as in JobInfoEntity.
     */
    private int enterpriseId;
    private String jobName;
    private String salaryRequirement;
    private String jobAddr;
    private String experienceTime;
    private String educationBackground;
    private String jobDescription;
    private String enterpriseName;
    private String enterpriseLogo;
    /**
     * A free string with no enum or check here. Any value from the source is kept, and readers
     * compare it as text.
     */
    private String state;

    public int getEnterpriseId() {
        return enterpriseId;
    }

    public String getJobName() {
        return jobName;
    }

    public String getSalaryRequirement() {
        return salaryRequirement;
    }

    public String getJobAddr() {
        return jobAddr;
    }

    public String getExperienceTime() {
        return experienceTime;
    }

    public String getEducationBackground() {
        return educationBackground;
    }

    public String getJobDescription() {
        return jobDescription;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public String getEnterpriseLogo() {
        return enterpriseLogo;
    }

    public String getState() {
        return state;
    }
}
