package com.mellabex.everydayrecruit.home.entity;

/**
 * School row of individual/schoolList: schoolId, schoolName, schoolAddress and schoolLogo of the detail record.
 */
public class SchoolListEntity extends SchoolDetailEntity {
}
