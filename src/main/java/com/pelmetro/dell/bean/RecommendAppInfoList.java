/*
 * Holds RecommendApp entries in a public ArrayList that starts empty, and addRecommendApp appends
 * them in call order without filtering nulls or duplicates.
 */
package com.pelmetro.dell.bean;

import java.util.ArrayList;

/**
 * 推荐应用集合
 */
public class RecommendAppInfoList {
    /**
     * 推荐的应用集合
     */
    public ArrayList<RecommendApp> recommendAppInfoList = new ArrayList<RecommendApp>();

    /**
     * 把一个RecommendApp 加到 RecommendAppInfoList
     */
    public void addRecommendApp(RecommendApp recommendapp) {
        this.recommendAppInfoList.add(recommendapp);
    }
}
