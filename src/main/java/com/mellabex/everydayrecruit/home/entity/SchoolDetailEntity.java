/*
 * Read-only school record. SchoolListEntity reuses it for list rows, which fill only some fields.
 * Nothing here assigns the fields, so the id stays 0 and the strings null when absent.
 */
package com.mellabex.everydayrecruit.home.entity;

/**
 * One school from individual/getSchool; schoolPhotos is a JSON array text of name/url pairs.
 */
public class SchoolDetailEntity {
    private int schoolId;
    private String schoolName;
    private String schoolAddress;
    private String concatPhone;
    private String schoolSubject;
    private String schoolLogo;
    private String schoolIntroduct;
    /**
     * Raw JSON text, not a list: callers must parse it themselves before showing the photos.
     */
    private String schoolPhotos;

    public int getSchoolId() {
        return schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getSchoolAddress() {
        return schoolAddress;
    }

    public String getConcatPhone() {
        return concatPhone;
    }

    public String getSchoolSubject() {
        return schoolSubject;
    }

    public String getSchoolLogo() {
        return schoolLogo;
    }

    public String getSchoolIntroduct() {
        return schoolIntroduct;
    }

    public String getSchoolPhotos() {
        return schoolPhotos;
    }
}
