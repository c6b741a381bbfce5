/*
 * Read-only record of an id, an appealReasonAccount and an appealState, all strings. With no
 * setters, each reads null until filled reflectively.
 */
package com.mellabex.everydayrecruit.mine.entity;

public class AppealListEntity {
    private String id;
    private String appealReasonAccount;
    private String appealState;

    public String getId() {
        return id;
    }

    public String getAppealReasonAccount() {
        return appealReasonAccount;
    }

    public String getAppealState() {
        return appealState;
    }
}
