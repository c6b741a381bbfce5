/*
 * Salary filter option built by its constructor from int bounds low and hight, a display name and
 * an initial isSelect. Only isSelect can change later.
 */
package com.mellabex.everydayrecruit.mine.entity;

public class SalaryScreenItemEntity {
    /**
     * The bounds are ints, whereas ResumeInfoEntity holds salary as strings such as "0.00", so
     * matching the two needs a conversion.
     */
    private int low;
    private int hight;
    private String name;
    private boolean isSelect;

    public SalaryScreenItemEntity(int low, int hight, String name, boolean isSelect) {
        this.low = low;
        this.hight = hight;
        this.name = name;
        this.isSelect = isSelect;
    }

    public int getLow() {
        return low;
    }

    public int getHight() {
        return hight;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        this.isSelect = select;
    }
}
