/*
 * Read-only holder of an edition number and download URL; with no setters, only deserialization
 * fills them.
 */
package com.haloq.basiclib.entity;

/**
 * The latest Android edition (individual/getAndroidEdition).
 */
public class VersionDataEntity {

    private int nowEdition;
    private String downloadUrl;

    public int getNowEdition() {
        return nowEdition;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
