/*
 * Enterprise profile record. The identity and registration fields (id, enterpriseNumber,
 * enterpriseName, provinceName, cityName, unifiedSocialCreditCode, credentialsPhotos) have only
 * getters. Logo, introduction, welfare, phone, photos, address and adcode have setters, so those
 * can be edited in place on the same instance. Fields that are never filled keep Java defaults:
 * null for strings, 0 for id and adcode.
 */
package com.mellabex.everydayrecruit.mine.entity;

public class CompanyInfoEntity {
    /**
     * Numeric id. AddCompanyNameActivity passes it as the only CC parameter when it calls the
     * mine_BusinessCardActivity action.
     */
    private int id;
    private String enterpriseNumber;
    private String enterpriseName;
    private String enterpriseLogo;
    private String enterpriseIntroduct;
    private String enterpriseWelfare;
    private String phoneNumber;
    /**
     * A single string, not a list. This class does no splitting of it into separate images.
     */
    private String enterprisePhotos;
    private String enterpriseAddress;
    private String provinceName;
    private String cityName;
    /**
     * An int, so an unset value reads 0 rather than null; only the province and city names carry
     * text.
     */
    private int adcode;
    private String unifiedSocialCreditCode;
    private String credentialsPhotos;

    public int getId() {
        return id;
    }

    public String getEnterpriseNumber() {
        return enterpriseNumber;
    }

    /**
     * Shown as the row text in AddCompanyNameActivity's search list, and copied into the name
     * field when a row is tapped.
     */
    public String getEnterpriseName() {
        return enterpriseName;
    }

    public String getEnterpriseLogo() {
        return enterpriseLogo;
    }

    public void setEnterpriseLogo(String enterpriseLogo) {
        this.enterpriseLogo = enterpriseLogo;
    }

    public String getEnterpriseIntroduct() {
        return enterpriseIntroduct;
    }

    public void setEnterpriseIntroduct(String enterpriseIntroduct) {
        this.enterpriseIntroduct = enterpriseIntroduct;
    }

    public String getEnterpriseWelfare() {
        return enterpriseWelfare;
    }

    public void setEnterpriseWelfare(String enterpriseWelfare) {
        this.enterpriseWelfare = enterpriseWelfare;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEnterprisePhotos() {
        return enterprisePhotos;
    }

    public void setEnterprisePhotos(String enterprisePhotos) {
        this.enterprisePhotos = enterprisePhotos;
    }

    public String getEnterpriseAddress() {
        return enterpriseAddress;
    }

    public void setEnterpriseAddress(String enterpriseAddress) {
        this.enterpriseAddress = enterpriseAddress;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public int getAdcode() {
        return adcode;
    }

    public void setAdcode(int adcode) {
        this.adcode = adcode;
    }

    public String getUnifiedSocialCreditCode() {
        return unifiedSocialCreditCode;
    }

    public String getCredentialsPhotos() {
        return credentialsPhotos;
    }
}
