/*
 * Full resume record: personal and contact fields, health, self introduction, preferred job type,
 * salary range, an attached file address, and five child lists. The lists hold advantage tips,
 * work experience, education, certificates and linked jobs. The outer class has only getters and
 * does not implement Serializable, while each nested bean does. The work, education and
 * certificate beans have full setters, so single entries can be built, edited and passed on by
 * themselves. Every list starts empty, and every list getter returns the live list, so callers
 * that add or remove items change this record directly.
 */
package com.mellabex.everydayrecruit.mine.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * No setters: apart from list contents, the fields stay as filled.
 */
public class ResumeInfoEntity {
    private String id;
    private String userId;
    /**
     * Its getter is named isIsMark, so code looking for isMark() will not find it.
     */
    private boolean isMark;
    private String resmueImg;
    private String userName;
    /**
     * A boolean as in ReceiveResumeListEntity; which value means which is not fixed here.
     */
    private boolean sex;
    private int birthYear;
    private String currentResidentialCity;
    /**
     * The city is held twice, as a display name and as an int adcode that reads 0 when unset.
     */
    private int currentResidentialCityAdcode;
    private String nation;
    private String collegeName;
    /**
     * Pairs with experienceId below, the same name and id pair that ResumeExperienceListEntity
     * carries.
     */
    private String experienceName;
    private String phoneNum;
    private String email;
    private String healthState;
    private String healthDetail;
    private String selfIntroduct;
    private String preferJobTypeName;
    private String nativePlace;
    /**
     * Both salary bounds are strings that default to "0.00", so an unfilled resume reads zero
     * rather than null. They must be parsed before comparing, because text order puts "10.00"
     * before "9.00".
     */
    private String idealSalaryLow = "0.00";
    private String idealSalaryHigh = "0.00";
    /**
     * experienceId and preferJobTypeId pair with experienceName and preferJobTypeName. Like
     * juniorCollegeId, they read 0 when unset.
     */
    private int experienceId;
    private int juniorCollegeId;
    private int preferJobTypeId;
    private String resumeFileAddr;
    /**
     * Each of the five lists starts as an empty ArrayList, so reads return an empty list rather
     * than null unless filling replaces them.
     */
    private List<PersonalAdvantageTipsInfoListBean> personalAdvantageTipsInfoList = new ArrayList<>();
    private List<ResumeWorkExperienceInfoListBean> resumeWorkExperienceInfoList = new ArrayList<>();
    private List<EducationExperienceInfoListBean> educationExperienceInfoList = new ArrayList<>();
    private List<QualificationCertificateListBean> qualificationCertificateList = new ArrayList<>();
    private List<ResumeJobDtosBean> resumeJobDtos = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isIsMark() {
        return isMark;
    }

    public String getResmueImg() {
        return resmueImg;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isSex() {
        return sex;
    }

    public int getBirthYear() {
        return birthYear;
    }

    public String getCurrentResidentialCity() {
        return currentResidentialCity;
    }

    public int getCurrentResidentialCityAdcode() {
        return currentResidentialCityAdcode;
    }

    public String getNation() {
        return nation;
    }

    public String getCollegeName() {
        return collegeName;
    }

    public String getExperienceName() {
        return experienceName;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getEmail() {
        return email;
    }

    public String getHealthState() {
        return healthState;
    }

    public String getHealthDetail() {
        return healthDetail;
    }

    public String getSelfIntroduct() {
        return selfIntroduct;
    }

    public String getPreferJobTypeName() {
        return preferJobTypeName;
    }

    public String getNativePlace() {
        return nativePlace;
    }

    /**
     * Returns the stored string, which is "0.00" rather than null when nothing set it.
     */
    public String getIdealSalaryLow() {
        return idealSalaryLow;
    }

    public String getIdealSalaryHigh() {
        return idealSalaryHigh;
    }

    public int getExperienceId() {
        return experienceId;
    }

    public int getJuniorCollegeId() {
        return juniorCollegeId;
    }

    public int getPreferJobTypeId() {
        return preferJobTypeId;
    }

    public String getResumeFileAddr() {
        return resumeFileAddr;
    }

    /**
     * Returns the live list, not a copy; the same holds for the four list getters below.
     */
    public List<PersonalAdvantageTipsInfoListBean> getPersonalAdvantageTipsInfoList() {
        return personalAdvantageTipsInfoList;
    }

    public List<ResumeWorkExperienceInfoListBean> getResumeWorkExperienceInfoList() {
        return resumeWorkExperienceInfoList;
    }

    public List<EducationExperienceInfoListBean> getEducationExperienceInfoList() {
        return educationExperienceInfoList;
    }

    public List<QualificationCertificateListBean> getQualificationCertificateList() {
        return qualificationCertificateList;
    }

    public List<ResumeJobDtosBean> getResumeJobDtos() {
        return resumeJobDtos;
    }

    /**
     * Work entry whose dates are strings with no format check. Ordering them as text is right only
     * for a fixed-width year-first form, e.g. "2019-03" sorts before "2020-01".
     */
    public static class ResumeWorkExperienceInfoListBean implements Serializable {
        private String companyName;
        private String jobName;
        private String startDate;
        private String endDate;

        public String getCompanyName() {
            return companyName;
        }

        /**
         * With these setters an entry can be filled field by field and then added through
         * getResumeWorkExperienceInfoList.
         */
        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getJobName() {
            return jobName;
        }

        public void setJobName(String jobName) {
            this.jobName = jobName;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }
    }

    /**
     * Education entry with admissionDate and graduationDate as unchecked strings. All its fields
     * are Strings, so Java serialization needs nothing more.
     */
    public static class EducationExperienceInfoListBean implements Serializable {
        private String schoolName;
        private String specialty;
        private String admissionDate;
        private String graduationDate;

        public String getSchoolName() {
            return schoolName;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }

        public String getSpecialty() {
            return specialty;
        }

        public void setSpecialty(String specialty) {
            this.specialty = specialty;
        }

        public String getAdmissionDate() {
            return admissionDate;
        }

        public void setAdmissionDate(String admissionDate) {
            this.admissionDate = admissionDate;
        }

        public String getGraduationDate() {
            return graduationDate;
        }

        public void setGraduationDate(String graduationDate) {
            this.graduationDate = graduationDate;
        }
    }

    /**
     * Certificate entry with a certificateName and a certificateAddr, both settable.
     */
    public static class QualificationCertificateListBean implements Serializable {
        private String certificateName;
        private String certificateAddr;

        public String getCertificateName() {
            return certificateName;
        }

        public void setCertificateName(String certificateName) {
            this.certificateName = certificateName;
        }

        public String getCertificateAddr() {
            return certificateAddr;
        }

        public void setCertificateAddr(String certificateAddr) {
            this.certificateAddr = certificateAddr;
        }
    }

    /**
     * Tip with an int id and a tipName. Unlike the three beans above it has no setters, so its
     * values stay as filled.
     */
    public static class PersonalAdvantageTipsInfoListBean implements Serializable {
        private int id;
        private String tipName;

        public int getId() {
            return id;
        }

        public String getTipName() {
            return tipName;
        }
    }

    /**
     * Linked job entry. resumeJobId has the same name and type as in SendingRecordEntity, and
     * isSelect is the only settable field; it is serialized along with the rest.
     */
    public static class ResumeJobDtosBean implements Serializable {
        private String jobName;
        private String resumeJobId;
        private boolean isSelect;

        public String getJobName() {
            return jobName;
        }

        public String getResumeJobId() {
            return resumeJobId;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            this.isSelect = select;
        }
    }
}
