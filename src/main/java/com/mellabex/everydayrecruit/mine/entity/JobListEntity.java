/*
 * One row of a job list. The job fields from the data have only getters; isSelect is the only
 * field with a setter and marks rows locally.
 */
package com.mellabex.everydayrecruit.mine.entity;

public class JobListEntity {
    private String id;
    private String jobName;
    private String jobAddr;
    private String experienceTime;
    private String educationBackground;
    private String salaryRequirement;
    /**
     * A free string with no check here, so whatever value the source sends is kept as is.
     */
    private String state;
    private long orderTime;
    /**
     * Defaults to false. It changes only through setSelect and is not tied to any other field.
     */
    private boolean isSelect;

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

    public String getState() {
        return state;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        this.isSelect = select;
    }
}
