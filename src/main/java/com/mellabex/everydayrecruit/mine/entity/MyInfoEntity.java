/*
 * Read-only summary of three int counts (resumeCount, offerCount, footPrintCount) plus userPhoto
 * and userName. Unset counts read 0 and unset strings read null.
 */
package com.mellabex.everydayrecruit.mine.entity;

public class MyInfoEntity {
    private int resumeCount;
    private int offerCount;
    private int footPrintCount;
    private String userPhoto;
    private String userName;

    public int getResumeCount() {
        return resumeCount;
    }

    public int getOfferCount() {
        return offerCount;
    }

    public int getFootPrintCount() {
        return footPrintCount;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public String getUserName() {
        return userName;
    }
}
