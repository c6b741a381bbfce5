/*
 * Read-only record of a person's realName and personIdentity, with two photo strings
 * (credentialsPhotos and credentialsPhotosBack) and a numeric id. Every field stays at its default
 * unless filled reflectively.
 */
package com.mellabex.everydayrecruit.mine.entity;

public class UserAuthEntity {
    private int id;
    private String realName;
    private String personIdentity;
    private String credentialsPhotos;
    private String credentialsPhotosBack;

    public int getId() {
        return id;
    }

    public String getRealName() {
        return realName;
    }

    public String getPersonIdentity() {
        return personIdentity;
    }

    public String getCredentialsPhotos() {
        return credentialsPhotos;
    }

    public String getCredentialsPhotosBack() {
        return credentialsPhotosBack;
    }
}
