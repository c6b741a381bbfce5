/*
 * Read-only record pairing a user (userId, realName) with an enterprise (enterpriseInfoId,
 * enterpriseName). Both ids are kept as strings, and every field stays null unless set
 * reflectively.
 */
package com.mellabex.everydayrecruit.mine.entity;

public class AppealUserEntity {
    private String enterpriseName;
    private String realName;
    private String userId;
    private String enterpriseInfoId;

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public String getRealName() {
        return realName;
    }

    public String getUserId() {
        return userId;
    }

    public String getEnterpriseInfoId() {
        return enterpriseInfoId;
    }
}
