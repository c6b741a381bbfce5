/*
 * Read-only record of an enterprise name, a person's realName and personPhone, a
 * unifiedSocialCreditCode and credentialsPhotos as one string, plus a numeric id. With no setters,
 * its values can only come from reflective filling.
 */
package com.mellabex.everydayrecruit.mine.entity;

public class EnterpriceAuthEntity {
    private int id;
    private String enterpriseName;
    private String realName;
    private String personPhone;
    private String unifiedSocialCreditCode;
    private String credentialsPhotos;

    public int getId() {
        return id;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public String getRealName() {
        return realName;
    }

    public String getPersonPhone() {
        return personPhone;
    }

    public String getUnifiedSocialCreditCode() {
        return unifiedSocialCreditCode;
    }

    public String getCredentialsPhotos() {
        return credentialsPhotos;
    }
}
