/*
 * Read-only enterprise record, which UserEnterpriceDetailEntity reuses whole. Nothing here assigns
 * the fields, so the ints stay 0 and the strings null unless they are filled from outside.
 */
package com.mellabex.everydayrecruit.home.entity;

/**
 * One enterprise as enterprise/look returns it; enterprisePhotos is a JSON array text of name/url pairs.
 */
public class EnterpriceDetailEntity {
    private int id;
    private String enterpriseName;
    private String enterpriseAddress;
    private String phoneNumber;
    /**
     * Number of jobs the enterprise has.
     */
    private int countJob;
    private String enterpriseLogo;
    private String enterpriseIntroduct;
    private String enterpriseWelfare;
    /**
     * Raw JSON text, not a list: callers must parse it themselves before showing any photos.
     */
    private String enterprisePhotos;

    public int getId() {
        return id;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public String getEnterpriseAddress() {
        return enterpriseAddress;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public int getCountJob() {
        return countJob;
    }

    public String getEnterpriseLogo() {
        return enterpriseLogo;
    }

    public String getEnterpriseIntroduct() {
        return enterpriseIntroduct;
    }

    public String getEnterpriseWelfare() {
        return enterpriseWelfare;
    }

    public String getEnterprisePhotos() {
        return enterprisePhotos;
    }
}
