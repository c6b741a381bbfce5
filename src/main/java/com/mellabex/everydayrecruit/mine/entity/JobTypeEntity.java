/*
 * Two-level job type tree. Each top entry has a name and a list of SecondLvlJobTypeBean children
 * that carry jobTypeId and jobTypeName. Both levels carry a settable isSelect flag, as
 * CityJsonEntity does.
 */
package com.mellabex.everydayrecruit.mine.entity;

import java.util.List;

public class JobTypeEntity {
    private String jobTypeName;
    /**
     * Null until filled. Only the child level carries a numeric id, so a top entry can be
     * identified only by its name.
     */
    private List<SecondLvlJobTypeBean> secondLvlJobType;
    private boolean isSelect;

    public String getJobTypeName() {
        return jobTypeName;
    }

    public List<SecondLvlJobTypeBean> getSecondLvlJobType() {
        return secondLvlJobType;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        this.isSelect = select;
    }

    /**
     * jobTypeId and jobTypeName match the pair in JobInfoEntity. This child's isSelect is separate
     * from its parent's flag.
     */
    public static class SecondLvlJobTypeBean {
        private int jobTypeId;
        private String jobTypeName;
        private boolean isSelect;

        public int getJobTypeId() {
            return jobTypeId;
        }

        public String getJobTypeName() {
            return jobTypeName;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            this.isSelect = select;
        }
    }
}
