/*
 * Read-only enterprise list row. Nothing here assigns the fields, so each value comes from
 * outside, and the ints stay 0 when absent.
 */
package com.mellabex.everydayrecruit.home.entity;

/**
 * Enterprise row of individual/userlooklist; jobName is one published job, jobCount all of them.
 */
public class EnterpriseLookEntity {
    private int id;
    private String enterpriseName;
    private String enterpriseAddress;
    private String enterpriseLogo;
    /**
     * Name of a single job; it tells nothing about the other jobs counted in jobCount.
     */
    private String jobName;
    private int jobCount;

    public int getId() {
        return id;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public String getEnterpriseAddress() {
        return enterpriseAddress;
    }

    public String getEnterpriseLogo() {
        return enterpriseLogo;
    }

    public String getJobName() {
        return jobName;
    }

    public int getJobCount() {
        return jobCount;
    }
}
