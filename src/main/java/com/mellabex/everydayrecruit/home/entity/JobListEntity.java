package com.mellabex.everydayrecruit.home.entity;

/**
 * Job row of job/loadJobListByCondition; the id is text because the job screens read it with getStringExtra.
 */
public class JobListEntity {
    private String id;
    private String jobName;
    private String jobAddr;
    private String experienceTime;
    private String educationBackground;
    private String salaryRequirement;

    public String getId() {
        return id;
    }

    public String getJobName() {
        return jobName;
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

    public String getSalaryRequirement() {
        return salaryRequirement;
    }
}
