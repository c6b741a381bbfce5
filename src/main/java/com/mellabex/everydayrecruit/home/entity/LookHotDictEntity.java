package com.mellabex.everydayrecruit.home.entity;

/**
 * Hot search word from /product/lookHotDict.
 */
public class LookHotDictEntity {
    private String selectEntry;

    public String getSelectEntry() {
        return selectEntry;
    }
}
