/*
 * Read-only list row with a string id, job name, enterprise name and logo, a state string and a
 * long createDate. Unlike OfferListEntity, it names an enterprise rather than a person.
 */
package com.mellabex.everydayrecruit.mine.entity;

public class UserOfferListEntity {
    private String id;
    private String jobName;
    private String enterpriseName;
    private String enterpriseLogo;
    private String state;
    private long createDate;

    public String getId() {
        return id;
    }

    public String getJobName() {
        return jobName;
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

    public long getCreateDate() {
        return createDate;
    }
}
