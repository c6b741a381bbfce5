/*
 * Describes one selectable college entry with its name, level, id and selection flag. The values
 * come from the constructor and can be changed through the setters.
 */
package com.mellabex.everydayrecruit.mine.entity;

public class JuniorCollegeListEntity {

    /**
     * collegeName : 专业1
     * collegeLevel : 3
     * id : 0
     */

    private String collegeName;
    private int collegeLevel;
    private int id;
    private boolean isSelect;

    /**
     * The only constructor takes all four values, so an entry cannot be created without arguments;
     * isSelect can be changed later through setSelect.
     */
    public JuniorCollegeListEntity(String collegeName, int collegeLevel, int id, boolean isSelect) {
        this.collegeName = collegeName;
        this.collegeLevel = collegeLevel;
        this.id = id;
        this.isSelect = isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public String getCollegeName() {
        return collegeName;
    }

    public void setCollegeName(String collegeName) {
        this.collegeName = collegeName;
    }

    public int getCollegeLevel() {
        return collegeLevel;
    }

    public void setCollegeLevel(int collegeLevel) {
        this.collegeLevel = collegeLevel;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
