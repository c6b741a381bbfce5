package com.mellabex.everydayrecruit.home.entity;

/**
 * Home banner item from product/lookplat.
 */
public class PlatEntity {
    private String platformUrl;

    public String getPlatformUrl() {
        return platformUrl;
    }
}
