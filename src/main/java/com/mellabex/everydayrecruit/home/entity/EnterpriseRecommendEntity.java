/*
 * Read-only recommended-enterprise row. Nothing here assigns the fields, so they come from
 * outside.
 */
package com.mellabex.everydayrecruit.home.entity;

/**
 * Recommended enterprise row of individual/recommendlist.
 */
public class EnterpriseRecommendEntity {
    /**
     * Named enterpriseId, not id as in the other enterprise rows, so code reading it must use
     * getEnterpriseId.
     */
    private int enterpriseId;
    private String enterpriseName;
    private String enterpriseIntroduct;
    private String enterpriseLogo;

    public int getEnterpriseId() {
        return enterpriseId;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public String getEnterpriseIntroduct() {
        return enterpriseIntroduct;
    }

    public String getEnterpriseLogo() {
        return enterpriseLogo;
    }
}
