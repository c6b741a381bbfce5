/*
 * Read-only list row giving a job with its salary and its enterprise name and logo. createTime is
 * a long whose unit this class does not fix, and it reads 0 when unset.
 */
package com.mellabex.everydayrecruit.mine.entity;

public class JobFootPrintEntity {
    private String jobName;
    private String salary;
    private String enterpriseName;
    private String enterpriseLogo;
    private long createTime;

    public String getJobName() {
        return jobName;
    }

    public String getSalary() {
        return salary;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public String getEnterpriseLogo() {
        return enterpriseLogo;
    }

    public long getCreateTime() {
        return createTime;
    }
}
