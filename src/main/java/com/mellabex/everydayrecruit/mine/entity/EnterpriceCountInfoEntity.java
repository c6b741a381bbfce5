/*
 * Carries an enterprise's count summary: the enterpriseNum String plus four int counters, each
 * read and written directly with no logic. The counters are 0 until set.
 */
package com.mellabex.everydayrecruit.mine.entity;

public class EnterpriceCountInfoEntity {
    private String enterpriseNum;
    /**
     * hasReadCount, everRead, hasReadThisMonth and unReadCount are not related to each other here;
     * each is set independently.
     */
    private  int hasReadCount;
    private int everRead;
    private int hasReadThisMonth;
    private int unReadCount;

    public String getEnterpriseNum() {
        return enterpriseNum;
    }

    public void setEnterpriseNum(String enterpriseNum) {
        this.enterpriseNum = enterpriseNum;
    }

    public int getHasReadCount() {
        return hasReadCount;
    }

    public void setHasReadCount(int hasReadCount) {
        this.hasReadCount = hasReadCount;
    }

    public int getEverRead() {
        return everRead;
    }

    public void setEverRead(int everRead) {
        this.everRead = everRead;
    }

    public int getHasReadThisMonth() {
        return hasReadThisMonth;
    }

    public void setHasReadThisMonth(int hasReadThisMonth) {
        this.hasReadThisMonth = hasReadThisMonth;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }
}
