/*
 * Holds a row and its items. The row's own fields have only getters, while each item's styleType,
 * topicId and title also have setters, so a row's values can be written onto every item it holds;
 * the item's other fields stay read-only.
 */
package com.tv.market.operator.entity;

import java.util.List;

/**
 * One row of a home tab page: a title, a style type (1-6) and its materials.
 */
public class PageInfo {
    private int id;
    private String title;
    private int styleType;
    /**
     * Null when never filled, since no default list is set here.
     */
    private List<TopicMaterielsBean> topicMateriels;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getStyleType() {
        return styleType;
    }

    public List<TopicMaterielsBean> getTopicMateriels() {
        return topicMateriels;
    }

    /**
     * A game (type 1) or a topic (type 2) in a row; TopicPresenter copies the row's style type,
     * title and id onto it.
     */
    public static class TopicMaterielsBean {
        /**
         * 0 until set; after the copy it matches the row's style type.
         */
        private int styleType;
        /**
         * Holds the row's id once copied; materielId is a separate value that stays as filled.
         */
        private int topicId;
        /**
         * Set from the row's title, so every item of one row carries the same title.
         */
        private String title;
        private int type;
        private int materielId;
        private int screenNum;
        private String gamePkgName;
        private int sort;
        private String coverImg;
        private String materielName;
        private String materielDesc;

        public int getStyleType() {
            return styleType;
        }

        public void setStyleType(int styleType) {
            this.styleType = styleType;
        }

        public int getTopicId() {
            return topicId;
        }

        public void setTopicId(int topicId) {
            this.topicId = topicId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getType() {
            return type;
        }

        public int getMaterielId() {
            return materielId;
        }

        public int getScreenNum() {
            return screenNum;
        }

        public String getGamePkgName() {
            return gamePkgName;
        }

        public int getSort() {
            return sort;
        }

        public String getCoverImg() {
            return coverImg;
        }

        public String getMaterielName() {
            return materielName;
        }

        public String getMaterielDesc() {
            return materielDesc;
        }
    }
}
