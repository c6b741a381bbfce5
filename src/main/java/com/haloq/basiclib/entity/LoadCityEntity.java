/*
 * Plain data holder for one city: an int adcode, a full name and a shorter nick name, plus a
 * select flag that CityAdapter reads to highlight the row.
 */
package com.haloq.basiclib.entity;

/**
 * One city of a module's city column (individual/loadCity). select is UI state only.
 */
public class LoadCityEntity {

    private int adcode;
    private String cityName;
    /**
     * The text CityAdapter displays for this city.
     */
    private String cityNickName;
    private boolean select;

    public int getAdcode() {
        return adcode;
    }

    public void setAdcode(int adcode) {
        this.adcode = adcode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityNickName() {
        return cityNickName;
    }

    public void setCityNickName(String cityNickName) {
        this.cityNickName = cityNickName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
