package com.haloq.basiclib.entity;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * A named photo; lists of them travel as the JSON text [{"name":..,"url":..}].
 */
public class NameUrlEntity {

    private String name;
    private String url;

    /**
     * Parses the JSON array text; null or empty text gives an empty list. The list is always mutable.
     */
    public static List<NameUrlEntity> getUrl(String json) {
        List<NameUrlEntity> list = null;
        if (!TextUtils.isEmpty(json)) {
            list = GsonUtils.fromJson(json, new TypeToken<ArrayList<NameUrlEntity>>() {
            }.getType());
        }
        return list == null ? new ArrayList<>() : list;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
