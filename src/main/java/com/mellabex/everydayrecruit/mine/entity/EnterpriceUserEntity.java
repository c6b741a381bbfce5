/*
 * Read-only contact card of a person: photo, name, job, mobile and email, plus an enterpriseName.
 * All are strings that stay null unless filled reflectively.
 */
package com.mellabex.everydayrecruit.mine.entity;

public class EnterpriceUserEntity {
    private String photo;
    private String name;
    private String job;
    private String mobile;
    private String email;
    private String enterpriseName;

    public String getPhoto() {
        return photo;
    }

    public String getName() {
        return name;
    }

    public String getJob() {
        return job;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }
}
