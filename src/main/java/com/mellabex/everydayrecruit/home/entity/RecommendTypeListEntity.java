package com.mellabex.everydayrecruit.home.entity;

/**
 * Article type of individual/recommendTypeList; select is local UI state, not sent by the server.
 */
public class RecommendTypeListEntity {
    private int id;
    private String recommendType;
    private boolean select;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRecommendType() {
        return recommendType;
    }

    public void setRecommendType(String recommendType) {
        this.recommendType = recommendType;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
