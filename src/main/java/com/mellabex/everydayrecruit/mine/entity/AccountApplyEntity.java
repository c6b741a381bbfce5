/*
 * Read-only record of one account application, with the applicant's photo, name, job and phone.
 * Nothing here assigns the fields, so applyId stays 0 when absent.
 */
package com.mellabex.everydayrecruit.mine.entity;

public class AccountApplyEntity {
    private String personalPhoto;
    private String realName;
    private String jobName;
    private String phone;
    private int applyId;

    public String getPersonalPhoto() {
        return personalPhoto;
    }

    public String getRealName() {
        return realName;
    }

    public String getJobName() {
        return jobName;
    }

    public String getPhone() {
        return phone;
    }

    public int getApplyId() {
        return applyId;
    }
}
