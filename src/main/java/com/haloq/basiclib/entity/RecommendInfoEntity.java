package com.haloq.basiclib.entity;

/**
 * The city paired with the user's own city (recommendInfo).
 */
public class RecommendInfoEntity {

    private int recommendAdcode;

    public int getRecommendAdcode() {
        return recommendAdcode;
    }
}
