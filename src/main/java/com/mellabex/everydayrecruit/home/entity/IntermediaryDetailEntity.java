/*
 * Read-only intermediary record. IntermediaryEntity reuses it for list rows, which fill only some
 * fields, so the other fields stay null there.
 */
package com.mellabex.everydayrecruit.home.entity;

/**
 * One intermediary from individual/intermediary.
 */
public class IntermediaryDetailEntity {
    /**
     * Stays 0 when absent, since nothing here assigns it.
     */
    private int id;
    private String name;
    private String address;
    private String phone;
    private String introduce;
    private String recruitInfo;
    private String pricture;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getRecruitInfo() {
        return recruitInfo;
    }

    public String getPricture() {
        return pricture;
    }
}
