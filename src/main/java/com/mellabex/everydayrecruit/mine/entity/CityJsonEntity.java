/*
 * Two-level tree of named entries. Each outer entry holds a list of CityListBean children, and
 * both levels carry an isSelect flag, the only field with a setter, for marking choices.
 */
package com.mellabex.everydayrecruit.mine.entity;

import java.util.List;

public class CityJsonEntity {
    private String name;
    /**
     * Null, not an empty list, until filled, so iterating it needs a null check.
     */
    private List<CityListBean> cityList;
    private boolean isSelect;

    public String getName() {
        return name;
    }

    public List<CityListBean> getCityList() {
        return cityList;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        this.isSelect = select;
    }

    /**
     * Child entry with a name and a zipcode kept as a string. Its isSelect flag is independent of
     * the parent's flag.
     */
    public static class CityListBean {
        private String name;
        private String zipcode;
        private boolean isSelect;

        public String getName() {
            return name;
        }

        public String getZipcode() {
            return zipcode;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            this.isSelect = select;
        }
    }
}
