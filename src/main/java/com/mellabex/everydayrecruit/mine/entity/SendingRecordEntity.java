/*
 * Read-only row for one sent item: job name and salary, enterprise name and logo, a long
 * createDate, a state string, a boolean isRead and a resumeJobId string.
 */
package com.mellabex.everydayrecruit.mine.entity;

public class SendingRecordEntity {
    private String jobName;
    private String salaryRequirement;
    private String enterpriseName;
    private String enterpriseLogo;
    private long createDate;
    private String state;
    /**
     * Read through isIsRead. It is a boolean here but a String in ReceiveResumeListEntity.
     */
    private boolean isRead;
    /**
     * resumeJobId matches the field in ResumeInfoEntity.ResumeJobDtosBean by name and type.
     */
    private String resumeJobId;

    public String getJobName() {
        return jobName;
    }

    public String getSalaryRequirement() {
        return salaryRequirement;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public String getEnterpriseLogo() {
        return enterpriseLogo;
    }

    public long getCreateDate() {
        return createDate;
    }

    public String getState() {
        return state;
    }

    public boolean isIsRead() {
        return isRead;
    }

    public String getResumeJobId() {
        return resumeJobId;
    }
}
