/*
 * Account flags and status codes held read-only: with no constructor or setters, the int fields
 * stay 0 and enAuthType stays null unless they are filled reflectively.
 */
package com.mellabex.everydayrecruit.mine.entity;

public class AccountInfoEntity {
    private int isPush;
    private int isRecommend;
    private int inAuthStatus;
    private int enAuthStatus;
    private String enAuthType;

    public int getIsPush() {
        return isPush;
    }

    public int getIsRecommend() {
        return isRecommend;
    }

    public int getInAuthStatus() {
        return inAuthStatus;
    }

    public int getEnAuthStatus() {
        return enAuthStatus;
    }

    public String getEnAuthType() {
        return enAuthType;
    }
}
