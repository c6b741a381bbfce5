/*
 * Carries one appeal record as a plain bean: the user and enterprise ids, contact details, the
 * appeal reason and state, the handling result, violation details and audit fields. It has no
 * logic: each accessor reads or writes one field directly, and unset fields stay null or 0.
 */
package com.mellabex.everydayrecruit.mine.entity;

public class AppealEntity {

    private String id;
    private String individualUserId;
    private String enterpriseId;
    private String name;
    /**
     * Field and accessor names keep the spelling concact, so concactPhone and concactEmail are the
     * property names that any name-based mapping sees.
     */
    private String concactPhone;
    private String concactEmail;
    /**
     * appealReasonAccount and appealReason are separate fields with independent setters.
     */
    private String appealReasonAccount;
    private String appealReason;
    private String appealState;
    private String dealResult;
    /**
     * dealTime and createDate are long values that stay 0 until set.
     */
    private long dealTime;
    /**
     * violationType, violations and violationReason are free Strings, and nothing here checks them
     * against each other.
     */
    private String violationType;
    private String violations;
    private String violationReason;
    /**
     * isDelete is an int, not a boolean, and getIsDelete returns it unchanged.
     */
    private int isDelete;
    private long createDate;
    private String createBy;
    /**
     * enterpriseName sits beside enterpriseId, and nothing here derives one from the other.
     */
    private String enterpriseName;

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEnterpriseName() {
        return this.enterpriseName;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIndividualUserId() {
        return individualUserId;
    }

    public void setIndividualUserId(String individualUserId) {
        this.individualUserId = individualUserId;
    }

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public String getConcactPhone() {
        return concactPhone;
    }

    public void setConcactPhone(String concactPhone) {
        this.concactPhone = concactPhone;
    }

    public String getConcactEmail() {
        return concactEmail;
    }

    public void setConcactEmail(String concactEmail) {
        this.concactEmail = concactEmail;
    }

    public String getAppealReasonAccount() {
        return appealReasonAccount;
    }

    public void setAppealReasonAccount(String appealReasonAccount) {
        this.appealReasonAccount = appealReasonAccount;
    }

    public String getAppealReason() {
        return appealReason;
    }

    public void setAppealReason(String appealReason) {
        this.appealReason = appealReason;
    }

    public String getAppealState() {
        return appealState;
    }

    public void setAppealState(String appealState) {
        this.appealState = appealState;
    }

    public String getDealResult() {
        return dealResult;
    }

    public void setDealResult(String dealResult) {
        this.dealResult = dealResult;
    }

    public long getDealTime() {
        return dealTime;
    }

    public void setDealTime(long dealTime) {
        this.dealTime = dealTime;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public String getViolationType() {
        return violationType;
    }

    public void setViolationType(String violationType) {
        this.violationType = violationType;
    }

    public String getViolations() {
        return violations;
    }

    public void setViolations(String violations) {
        this.violations = violations;
    }

    public String getViolationReason() {
        return violationReason;
    }

    public void setViolationReason(String violationReason) {
        this.violationReason = violationReason;
    }
}
