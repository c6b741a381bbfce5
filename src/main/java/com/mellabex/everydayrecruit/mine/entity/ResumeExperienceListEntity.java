/*
 * Option item built by its constructor from experienceName, id and an initial isSelect. Name and
 * id have no setters, while isSelect can be flipped through setSelect to track the current choice.
 */
package com.mellabex.everydayrecruit.mine.entity;

public class ResumeExperienceListEntity {
    private String experienceName;
    private int id;
    private boolean isSelect;

    public ResumeExperienceListEntity(String experienceName, int id, boolean isSelect) {
        this.experienceName = experienceName;
        this.id = id;
        this.isSelect = isSelect;
    }

    public String getExperienceName() {
        return experienceName;
    }

    public int getId() {
        return id;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        this.isSelect = select;
    }
}
