/*
 * Read-only row of an enterpriseName and enterpriseLogo with a long createDate, which reads 0 when
 * unset.
 */
package com.mellabex.everydayrecruit.mine.entity;

public class ResumeBrowseRecordListEntity {
    private String enterpriseName;
    private long createDate;
    private String enterpriseLogo;

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public long getCreateDate() {
        return createDate;
    }

    public String getEnterpriseLogo() {
        return enterpriseLogo;
    }
}
