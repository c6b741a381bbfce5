/*
 * Holds an editable resume as a Serializable bean so it can travel in an Intent or Bundle as one
 * object. Strings start as "" and lists as empty ArrayLists, so a fresh instance has no null
 * strings or lists until a setter stores null. Getters return the live lists, and setters keep the
 * given list itself, so changes made through either side show up in the entity. Numeric fields
 * start at 0.
 */
package com.mellabex.everydayrecruit.mine.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializing succeeds only if every object in the lists, including the ResumeInfoEntity bean
 * types, is Serializable as well.
 */
public class EditResumeEntity implements Serializable {
    private String resumeId = "";
    private String userName = "";
    /**
     * sex is an int that is read through isSex and written through setSex, and it is 0 until set.
     */
    private int sex;
    private int birthYear;
    private String resumeFileAddr = "";
    private int experienceId;
    private int preferJobTypeId;
    /**
     * The salary setters accept any pair of values; nothing here keeps idealSalaryLow at or below
     * idealSalaryHigh.
     */
    private float idealSalaryLow;
    private float idealSalaryHigh;
    private String healthState = "";
    private String healthDetail = "";
    private String selfIntroduct = "";
    private String currentResidentialCity = "";
    /**
     * currentResidentialCityAdcode is an int held apart from the currentResidentialCity name, and
     * the setters do not link the two.
     */
    private int currentResidentialCityAdcode;
    private int juniorCollegeId;
    private String nation = "";
    private String nativePlace = "";
    /**
     * personalAdvantageTipsIdList and personalAdvantageTipsInfoList are kept separately; no method
     * here updates one when the other changes.
     */
    private List<Integer> personalAdvantageTipsIdList = new ArrayList<>();
    private List<ResumeInfoEntity.ResumeWorkExperienceInfoListBean> resumeWorkExperienceList = new ArrayList<>();
    private List<ResumeInfoEntity.EducationExperienceInfoListBean> educationExperienceList = new ArrayList<>();
    private List<ResumeInfoEntity.QualificationCertificateListBean> qualificationCertificateList = new ArrayList<>();
    private List<ResumeInfoEntity.PersonalAdvantageTipsInfoListBean> personalAdvantageTipsInfoList = new ArrayList<>();
    /**
     * phoneNum and email start empty and are not validated here.
     */
    private String phoneNum = "";
    private String email = "";
    /**
     * resmueImg keeps its spelling in the field and accessors, so getResmueImg and setResmueImg
     * form the property that any name-based mapping sees.
     */
    private String resmueImg = "";
    private String collegeName = "";
    /**
     * collegeName, experienceName and preferJobTypeName sit beside juniorCollegeId, experienceId
     * and preferJobTypeId, and each is set on its own.
     */
    private String experienceName = "";
    private String preferJobTypeName = "";

    public List<ResumeInfoEntity.PersonalAdvantageTipsInfoListBean> getPersonalAdvantageTipsInfoList() {
        return personalAdvantageTipsInfoList;
    }

    public void setPersonalAdvantageTipsInfoList(List<ResumeInfoEntity.PersonalAdvantageTipsInfoListBean> personalAdvantageTipsInfoList) {
        this.personalAdvantageTipsInfoList = personalAdvantageTipsInfoList;
    }

    public String getPreferJobTypeName() {
        return preferJobTypeName;
    }

    public void setPreferJobTypeName(String preferJobTypeName) {
        this.preferJobTypeName = preferJobTypeName;
    }

    public String getCollegeName() {
        return collegeName;
    }

    public void setCollegeName(String collegeName) {
        this.collegeName = collegeName;
    }

    public String getExperienceName() {
        return experienceName;
    }

    public void setExperienceName(String experienceName) {
        this.experienceName = experienceName;
    }

    public String getResumeId() {
        return resumeId;
    }

    public void setResumeId(String resumeId) {
        this.resumeId = resumeId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getResumeFileAddr() {
        return resumeFileAddr;
    }

    public void setResumeFileAddr(String resumeFileAddr) {
        this.resumeFileAddr = resumeFileAddr;
    }

    public String getHealthState() {
        return healthState;
    }

    public void setHealthState(String healthState) {
        this.healthState = healthState;
    }

    public String getHealthDetail() {
        return healthDetail;
    }

    public void setHealthDetail(String healthDetail) {
        this.healthDetail = healthDetail;
    }

    public void setSelfIntroduct(String selfIntroduct) {
        this.selfIntroduct = selfIntroduct;
    }

    public String getSelfIntroduct() {
        return selfIntroduct;
    }

    public String getCurrentResidentialCity() {
        return currentResidentialCity;
    }

    public void setCurrentResidentialCity(String currentResidentialCity) {
        this.currentResidentialCity = currentResidentialCity;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getNativePlace() {
        return nativePlace;
    }

    public void setNativePlace(String nativePlace) {
        this.nativePlace = nativePlace;
    }

    public float getIdealSalaryLow() {
        return idealSalaryLow;
    }

    public void setIdealSalaryLow(float idealSalaryLow) {
        this.idealSalaryLow = idealSalaryLow;
    }

    public float getIdealSalaryHigh() {
        return idealSalaryHigh;
    }

    public void setIdealSalaryHigh(float idealSalaryHigh) {
        this.idealSalaryHigh = idealSalaryHigh;
    }

    public int getJuniorCollegeId() {
        return juniorCollegeId;
    }

    public void setJuniorCollegeId(int juniorCollegeId) {
        this.juniorCollegeId = juniorCollegeId;
    }

    public int getPreferJobTypeId() {
        return preferJobTypeId;
    }

    public void setPreferJobTypeId(int preferJobTypeId) {
        this.preferJobTypeId = preferJobTypeId;
    }

    /**
     * isSex returns an int, so bean-style introspection does not treat it as the getter for sex,
     * which leaves only setSex for that property.
     */
    public int isSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getCurrentResidentialCityAdcode() {
        return currentResidentialCityAdcode;
    }

    public void setCurrentResidentialCityAdcode(int currentResidentialCityAdcode) {
        this.currentResidentialCityAdcode = currentResidentialCityAdcode;
    }

    public int getBirthYear() {
        return birthYear;
    }

    public void setBirthYear(int birthYear) {
        this.birthYear = birthYear;
    }

    public int getExperienceId() {
        return experienceId;
    }

    public void setExperienceId(int experienceId) {
        this.experienceId = experienceId;
    }

    public List<Integer> getPersonalAdvantageTipsIdList() {
        return personalAdvantageTipsIdList;
    }

    /**
     * Passing null stores null in place of the initial empty list, so later calls to the getter
     * return null.
     */
    public void setPersonalAdvantageTipsIdList(List<Integer> personalAdvantageTipsIdList) {
        this.personalAdvantageTipsIdList = personalAdvantageTipsIdList;
    }

    public List<ResumeInfoEntity.ResumeWorkExperienceInfoListBean> getResumeWorkExperienceList() {
        return resumeWorkExperienceList;
    }

    public void setResumeWorkExperienceList(List<ResumeInfoEntity.ResumeWorkExperienceInfoListBean> resumeWorkExperienceList) {
        this.resumeWorkExperienceList = resumeWorkExperienceList;
    }

    public List<ResumeInfoEntity.EducationExperienceInfoListBean> getEducationExperienceList() {
        return educationExperienceList;
    }

    public void setEducationExperienceList(List<ResumeInfoEntity.EducationExperienceInfoListBean> educationExperienceList) {
        this.educationExperienceList = educationExperienceList;
    }

    public List<ResumeInfoEntity.QualificationCertificateListBean> getQualificationCertificateList() {
        return qualificationCertificateList;
    }

    public void setQualificationCertificateList(List<ResumeInfoEntity.QualificationCertificateListBean> qualificationCertificateList) {
        this.qualificationCertificateList = qualificationCertificateList;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getResmueImg() {
        return resmueImg;
    }

    public void setResmueImg(String resmueImg) {
        this.resmueImg = resmueImg;
    }
}
