/*
 * Read-only list row naming a person (realName), a jobName, an enterpriseUserName and a state
 * string. createDate is a long that reads 0 when unset.
 */
package com.mellabex.everydayrecruit.mine.entity;

public class OfferListEntity {
    private String realName;
    private String jobName;
    private String enterpriseUserName;
    private String state;
    private long createDate;

    public String getRealName() {
        return realName;
    }

    public String getJobName() {
        return jobName;
    }

    public String getEnterpriseUserName() {
        return enterpriseUserName;
    }

    public String getState() {
        return state;
    }

    public long getCreateDate() {
        return createDate;
    }
}
