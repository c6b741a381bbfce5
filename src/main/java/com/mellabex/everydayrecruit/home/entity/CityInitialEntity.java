/*
 * Plain holder of one letter group and its cities. Nothing in the class assigns the fields, so
 * their values come from outside, and the city list stays null if absent.
 */
package com.mellabex.everydayrecruit.home.entity;

import java.util.List;

/**
 * One initial-letter group of the city asset xbsnew.json.
 */
public class CityInitialEntity {
    private String spell;
    private List<CityBean> city;

    public String getSpell() {
        return spell;
    }

    public List<CityBean> getCity() {
        return city;
    }

    public static class CityBean {
        private String adcode;
        private String name;

        public String getAdcode() {
            return adcode;
        }

        public String getName() {
            return name;
        }
    }
}
