/*
 * Read-only enterprise summary with a list of job rows. Each row gives jobName, reCount and
 * salaryRequirement, all as strings.
 */
package com.mellabex.everydayrecruit.mine.entity;

import java.util.ArrayList;
import java.util.List;

public class CompanyShareEntity {
    private String enterpriseLogo;
    private String enterpriseName;
    private String enterpriseAddress;
    private String enterprisePhone;
    private String enterpriseIntroduct;
    /**
     * Starts as an empty ArrayList, so the getter returns an empty list rather than null when
     * nothing fills it.
     */
    private List<JobShareDtoListBean> jobShareDtoList = new ArrayList<>();

    public String getEnterpriseLogo() {
        return enterpriseLogo;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public String getEnterpriseAddress() {
        return enterpriseAddress;
    }

    public String getEnterprisePhone() {
        return enterprisePhone;
    }

    public String getEnterpriseIntroduct() {
        return enterpriseIntroduct;
    }

    /**
     * Returns the field itself, not a copy, so a caller that adds or removes rows changes this
     * object.
     */
    public List<JobShareDtoListBean> getJobShareDtoList() {
        return jobShareDtoList;
    }

    /**
     * reCount is a string, so counting or sorting on it needs parsing first.
     */
    public static class JobShareDtoListBean {
        private String jobName;
        private String reCount;
        private String salaryRequirement;

        public String getJobName() {
            return jobName;
        }

        public String getReCount() {
            return reCount;
        }

        public String getSalaryRequirement() {
            return salaryRequirement;
        }
    }
}
