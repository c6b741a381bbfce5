/*
 * Read-only job record shared by three responses. Every field is a String, the count included, so
 * values pass straight to TextViews. Nothing here assigns the fields, so absent ones stay null.
 */
package com.mellabex.everydayrecruit.home.entity;

/**
 * One job as job/getJobInfo, job/getJobInfoEnterprise and individualResume/loadSendingInfo return it. jobReCount is
 * text so that TextView.setText shows it.
 */
public class JobInfoEntity {
    private String jobName;
    private String salaryRequirement;
    private String jobAddr;
    private String experienceTime;
    private String educationBackground;
    private String jobDescription;
    /**
     * Kept as text because an int passed to TextView.setText is read as a string resource id
     * instead of being shown.
     */
    private String jobReCount;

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

    public String getJobReCount() {
        return jobReCount;
    }
}
