/*
 * Read-only article groups: each group names a type and lists its articles.
 * RecommendDetailActivity walks every group and every article in it to find one id, and shows the
 * group's type next to the article.
 */
package com.mellabex.everydayrecruit.home.entity;

import java.util.List;

/**
 * One type group of individual/recommendArticleList with its articles.
 */
public class RecommendArticleListEntity {
    private String recommendType;
    /**
     * Stays null if the response has no list for a group, since nothing here assigns it.
     */
    private List<RecommendArticleInfoListBean> recommendArticleInfoList;

    public String getRecommendType() {
        return recommendType;
    }

    public List<RecommendArticleInfoListBean> getRecommendArticleInfoList() {
        return recommendArticleInfoList;
    }

    public static class RecommendArticleInfoListBean {
        private int id;
        private String title;
        private String introduction;
        private String content;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getContent() {
            return content;
        }
    }
}
